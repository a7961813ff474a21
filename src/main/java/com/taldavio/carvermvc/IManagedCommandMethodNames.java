package com.taldavio.carvermvc;

/**
 * This interface should not be implemented.<br>
 * It holds the names of the methods of a managed command
 * that are looked up by reflection.
 */
public interface IManagedCommandMethodNames {
  /**
   * Each value must equal a method name in ManagedCommand exactly, since lookup is by reflection;
   * a rename on one side only breaks the lookup.
   */
  String GET_SUCCES_VIEW_METHOD_NAME = "getSuccessView";
  String GET_OBJECT_LIST_METHOD_NAME = "getObjectList";
  String GET_CRITERIA_METHOD_NAME = "getCriteria";
  String GET_ORDER_METHOD_NAME = "getOrder";
  /**
   * PojoUrlHandlerMapping calls this with a null target, so a command must declare it static.
   */
  String GET_SEARCHABLE_KEY_METHOD_NAME = "getSearchableKey";
  String GET_SEARCHABLE_CLASS_HOLDER_METHOD_NAME = "getSearchableClassHolder";
  String GET_OBJECT_METHOD_NAME = "getObject";
  String SET_PARENT_METHOD_NAME = "setParent";
  String DELETE_OBJECT_METHOD_NAME = "deleteObject";
  String STORE_OBJECT_METHOD_NAME = "storeObject";
  String REATTACH_OBJECT_METHOD_NAME = "reattachObject";
  String PERFORM_ACTION_METHOD_NAME = "performAction";
  String GET_VALIDATOR_METHOD_NAME = "getValidator";
  String REGISTER_EDITORS_METHOD_NAME = "registerEditors";
  String BUILD_DATA_ERROR_MESSAGE_METHOD_NAME = "buildDataErrorMessage";
  String GET_FORM_VIEW_FOR_OBJECT_IN_EMBEDDED_VIEW_METHOD_NAME = "getFormViewForObjectInEmbeddedView";
  String AFTER_GETTING_OBJECT_METHOD_NAME = "afterGettingObject";
}
