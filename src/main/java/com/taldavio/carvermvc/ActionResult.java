package com.taldavio.carvermvc;

/**
 * This class contains feedback data to the user about an action performed.
 */
public class ActionResult {

  /**
   * The success view to exit "form mode".
   */
  public static final String EXIT_VIEW = "@exit";
  /**
   * The success view to remain in "form mode".
   */
  public static final String REMAIN_VIEW = null;

  /**
   * Exit to listview.
   */
  public static final ActionResult EXIT = new ActionResult("", EXIT_VIEW);

  /**
   * Stay in form.
   */
  public static final ActionResult REMAIN = new ActionResult();

  private String message;
  private String successView;

  /**
   * A null success view keeps the user in the form; EXIT_VIEW leaves it.
   */
  public ActionResult(String message, String successView) {
    this.message = message;
    this.successView = successView;
  }

  public ActionResult(String message) {
    this.message = message;
    this.successView = REMAIN_VIEW;
  }

  /**
   * The message stays null here, while EXIT carries an empty string.
   */
  public ActionResult() {
    this.successView = REMAIN_VIEW;
  }

  public final String getMessage() {
    return message;
  }

  public final String getSuccessView() {
    return successView;
  }

}
