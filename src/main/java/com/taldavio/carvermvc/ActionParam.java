package com.taldavio.carvermvc;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class provides access to context information when a action is being executed.
 */
public class ActionParam {

  private final HttpServletRequest request;
  private final PojoController controller;
  private final Object command;

  /**
   * Package-private, so only code in this package builds the context for an action.
   */
  ActionParam(HttpServletRequest request, PojoController controller, Object command) {
    this.request = request;
    this.controller = controller;
    this.command = command;
  }

  /**
   * Create a result that shows the form of the given bean, with an empty message.
   * @param bean  the bean to show in its form
   */
  public ActionResult createFormActionResult(Object bean) {
    return createFormActionResult(bean, "");
  }

  /**
   * Create a result that shows the form of the given bean.
   * @param bean  the bean to show in its form
   * @param message  the message text
   */
  public ActionResult createFormActionResult(Object bean, String message) {
    // Only classes listed in the mapping's commands have a form controller; any other bean class
    // fails here with an AssertionError.
    PojoFormController formController = controller.getPojoUrlHandlerMapping().getFormController(bean.getClass());
    if (formController == null) {
      throw new AssertionError("No controller found for class \"" + bean.getClass().getName() + "\"");
    }
    // The bean is put in this request's session, which is created if absent, before the result
    // names the form view.
    formController.saveObjectReference(request.getSession(), bean);

    return new ActionResult(message, formController.getBeanView());
  }

  PojoController getController() {
    return controller;
  }

  public Object getFormCommand() {
    return command;
  }

  public Map getParameterMap() {
    return request.getParameterMap();
  }

  public HttpSession getSession() {
    return request.getSession();
  }
}
