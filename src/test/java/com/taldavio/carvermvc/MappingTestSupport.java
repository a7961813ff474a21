package com.taldavio.carvermvc;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Before;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.support.StaticWebApplicationContext;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;
import org.springframework.web.servlet.view.RedirectView;

/**
 * Starts a PojoUrlHandlerMapping in a web application context, as a web app declares it,
 * with the test commands and an in-memory dao, and sends requests to its controllers.
 */
public abstract class MappingTestSupport {

  protected TestDao dao;
  protected PojoUrlHandlerMapping mapping;
  protected MockHttpSession session;

  @Before
  public void startMapping() {
    dao = new TestDao();
    mapping = startMapping(dao, new String[] {Person.class.getName(), Invoice.class.getName(), Line.class.getName()});
    session = new MockHttpSession();
  }

  static PojoUrlHandlerMapping startMapping(TestDao dao, String[] commands) {
    StaticWebApplicationContext context = new StaticWebApplicationContext();
    context.setServletContext(new MockServletContext());
    MutablePropertyValues values = new MutablePropertyValues();
    values.add("MVCDao", dao);
    values.add("commands", new LinkedHashSet(Arrays.asList(commands)));
    context.registerSingleton("mapping", PojoUrlHandlerMapping.class, values);
    context.refresh();
    return (PojoUrlHandlerMapping)context.getBean("mapping");
  }

  /**
   * Sends a request to the controller that the mapping gives for the url, in the test's session.
   * @param params names and values, in turn
   */
  protected ModelAndView request(String method, String url, String... params) throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest(method, url);
    // A DispatcherServlet mapped to *.html has the whole path as servlet path.
    request.setServletPath(url);
    request.setSession(session);
    for (int i = 0; i < params.length; i += 2) {
      request.addParameter(params[i], params[i + 1]);
    }
    Controller controller = (Controller)mapping.getHandler(request).getHandler();
    return controller.handleRequest(request, new MockHttpServletResponse());
  }

  protected Invoice storedInvoice() {
    Invoice invoice = new Invoice(dao, null);
    invoice.setDao(dao);
    dao.store(invoice);
    return invoice;
  }

  protected static String redirectUrl(ModelAndView modelAndView) {
    return ((RedirectView)modelAndView.getView()).getUrl();
  }
}
