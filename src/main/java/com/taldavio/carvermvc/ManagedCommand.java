package com.taldavio.carvermvc;

import com.taldavio.carvermvc.editors.SearchableClassHolder;
import com.taldavio.carvermvc.model.MVCDao;

import java.util.List;
import java.util.Map;

import org.springframework.validation.DataBinder;
import org.springframework.validation.Validator;

/**
 * This class represents a pojo managed by the carver mvc framework.
 * <br>The following methods may be overridden:
 * <ul>
 * <li>getSuccessView</li>
 * <li>getObjectList</li>
 * <li>getCriteria</li>
 * <li>getOrder</li>
 * <li>getSearchableKey</li>
 * <li>getSearchableClassHolder</li>
 * <li>getObject</li>
 * <li>setParent</li>
 * <li>deleteObject</li>
 * <li>storeObject</li>
 * <li>reattachObject</li>
 * <li>performAction</li>
 * <li>getValidator</li>
 * <li>registerEditors</li>
 * <li>buildDataErrorMessage</li>
 * <li>getFormViewForObjectInEmbeddedView</li>
 * <li>afterGettingObject</li>
 * </ul>
 */
public class ManagedCommand {

  /**
   * Constructor. Override this method when you want to
   * prepare for storing an object.
   */
  public ManagedCommand(MVCDao pojoDao, Long oid, Map parameterMap) {
  }
  
  /**
   * Constructor. Override this method when you want to
   * prepare for listing some objects.
   */
  public ManagedCommand(MVCDao pojoDao, Map parameterMap) {
  }
  
  /**
   * Get the success view.
   * The success view is returned to the browser if the
   * operations is a success.
   * @return the success view, by default the list view of this command
   */
  public String getSuccessView() {
    return PojoUtil.getCommandViewViewName(getClass());
  }
  
  /**
   * Get the current criteria for listing POJOs i.e. "where x=y".
   * @return the criteria, or null if not used
   */
  public static Object getCriteria() {
    // Static methods are hidden, not overridden: a subclass declares its own with the same
    // signature, and getMethod on the subclass finds it before this default.
    return null;
  }
  
  /**
   * Get the order clause for listing POJO's i.e. "order by x"
   * @return the order clause, or null if not used
   */
  public static Object getOrder() {
    return null;
  }
  
  /**
   * Get the key used when searching for/or respond to search.
   * @return the searchable key, or null if not available.
   */
  public static String getSearchableKey() {
    return null;
  }
  
  /**
   * Get the holder of the searchable class.
   * @return the holder, or null if not supported.
   */
  public static SearchableClassHolder getSearchableClassHolder() {
    return null;
  }
  
  /**
   * Default version of getting a data object.
   * This method is used by the MVC to find an instance of the this class.
   * @param pojoDao the data access object to use to load the object with
   * @param oid the key to use for loading the object i.e. "get"
   * @param parameterMap the http parameters
   * @return the object, or null if none
   */
  public static Object getObject(MVCDao pojoDao, Long oid, Map parameterMap) {
    return null;
  }
  
  /**
   * Default version of listing data objects.
   * This method is used by the MVC to find all of instance of this class.
   * @param pojoDao the data access object to use to load the objects with
   * @return a list of data objects, or null if none
   */
  public static List getObjectList(MVCDao pojoDao) {
    return null;
  }
  
  /**
   * Set a back reference to the parent data view in which this data
   * view is embedded.
   * @param parent the parent to link to this view.
   */
  public void setParent(Object parent) {
  }
  
  /**
   * Method to be used in overridden "getObject" methods.
   * Override when some checks should be performed before
   * the object has been returned to the MVC framework.
   */
  public void afterGettingObject() {
  }

  /**
   * Handle the deletion of an object - override this if you want custom deletion.
   * @param parameterMap the http parameters
   * @return null if succesfull, otherwise a human readable error message
   */
  public String deleteObject(Map parameterMap) {
    // Null means success; any other value is shown to the user as the error.
    return null;
  }
  
  /**
   * Method enabled for storing data.
   * @param parameterMap the http parameters
   * @return null if succesfull, otherwise a human readable error message
   */
  public String storeObject(Map parameterMap) {
    // Null means success; any other value is shown to the user as the error.
    return null;
  }
  
  /**
   * Method enabled for reattaching an object to the current database session.
   */
  public void reattachObject() {
  }
  
  /**
   * Perform a special action.
   * @param actionName the name of the action to perform
   * @param actionParam the action parameter
   * @return the result of doing the action
   */
  public Object performAction(String actionName, ActionParam actionParam) {
    return null;
  }

  /**
   * Get the validator registered with this bean type.
   * Return null if no validation is used.
   * @return the validator or null
   */
  public static Validator getValidator() {
    // Null means no validation is performed.
    return null;
  }

  /**
   * Register property editors with the databinder.
   * Property editors are useful when the bean needs
   * special support for binding objects from the View.
   * @param binder the databinder to register the editors with
   */
  public static void registerEditors(DataBinder binder) {
  }
  
  /**
   * Build and return a proper error message for this uncaught exception.
   * @param th the exception to handle
   * @return a user understandable error message
   */
  public String buildDataErrorMessage(Throwable th) {
    // PojoUtil passes the root cause of the exception.
    return th.getLocalizedMessage();
  }
  
  /**
   * Get the view to the form for this class when it is being
   * shown in a embedded data view.
   * This implementation returns the simple class name of this
   * class as the view name, where the first character is
   * replaced with lowercase and Form is appended to the name.
   * This means that the view name could be looking like
   * "contactViewForm".
   * @return the name of the form view name approperate to use in a embedded view
   */
  public String getFormViewForObjectInEmbeddedView() {
    // For a class named com.x.ContactView this gives "contactViewForm".
    return PojoUtil.getCommandFormViewName(getClass());
  }

}
