/*
 * Sends requests to the view URLs and checks the model PojoViewController builds. Person's list
 * comes from the dao, which records the criteria and order it is given; Line's list comes from the
 * command itself.
 */
package com.taldavio.carvermvc;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.web.servlet.ModelAndView;

public class PojoViewControllerTest extends MappingTestSupport {

  @Test
  public void listsThroughTheDaoWithCriteriaAndOrder() throws Exception {
    Person person = new Person();
    dao.store(person);
    // The "message" request parameter is expected back in the model under PojoFormController's
    // message name.
    ModelAndView modelAndView = request("GET", "/personView.html", "message", "Saved");
    assertEquals("personView", modelAndView.getViewName());
    assertEquals(Arrays.asList(new Object[] {person}), modelAndView.getModel().get(PojoViewController.LIST_MODEL_NAME));
    assertEquals("Saved", modelAndView.getModel().get(PojoFormController.MESSAGE_PARAMETER_NAME));
    // TestDao keeps the last criteria and order passed to find, so these checks show the
    // controller forwarded Person's own values.
    assertEquals(Person.getCriteria(), dao.lastCriteria);
    assertEquals(Person.getOrder(), dao.lastOrder);
  }

  @Test
  public void listsThroughTheCommandsOwnObjectList() throws Exception {
    // Nothing with the description "own list" is stored in the dao, so this single entry must come
    // from Line's own list.
    List list = (List)request("GET", "/lineView.html").getModel().get(PojoViewController.LIST_MODEL_NAME);
    assertEquals("own list", ((Line)list.get(0)).getDescription());
    assertEquals(1, list.size());
  }
}
