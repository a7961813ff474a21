package com.taldavio.carvermvc.model;

import java.util.List;

/**
 * The data access object through which the controllers load, list and store the commands.
 * The application implements it; the library holds no implementation.
 */
public interface MVCDao {

  /**
   * Get the object of the given class with the given id.
   * @return the object, or null if none
   */
  Object get(Class beanClass, Long id);

  /**
   * List the objects of the given class.
   * @param criteria what the command's static getCriteria returns, or null if not used
   * @param order what the command's static getOrder returns, or null if not used
   */
  List find(Class beanClass, Object criteria, Object order);

  void store(Object object);

  void delete(Object object);

  /**
   * Reattach an object kept in the session to the current data session.
   */
  void reattach(Object object);

  void flush();

  void clear();

  void setFlushAuto(boolean flushAuto);
}
