package com.taldavio.carvermvc;

import com.taldavio.carvermvc.model.MVCDao;

/**
 * ActionParam uses getPojoUrlHandlerMapping to reach the form controller of another bean class.
 */
public interface PojoController {

  /**
   * Get the class of beans this controller handles.
   */
  Class getBeanClass();

  /**
   * Get the bean name.
   */
  String getBeanName();

  /**
   * Get the dao.
   */
  MVCDao getDao();

  /**
   * Get the controller map to which this controller is related.
   */
  PojoUrlHandlerMapping getPojoUrlHandlerMapping();

  /**
   * Get the view of the object.
   */
  String getBeanView();
}
