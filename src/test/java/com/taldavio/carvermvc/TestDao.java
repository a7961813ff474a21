/*
 * Keeps stored objects in one list per runtime class and gives each new object an id from a
 * counter on its first store. get scans that list for a matching "id" bean property. The last find
 * arguments and an optional store failure are package fields for tests; reattach, flush, clear and
 * setFlushAuto do nothing.
 */
package com.taldavio.carvermvc;

import com.taldavio.carvermvc.model.MVCDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

/**
 * In-memory MVCDao of the tests: keeps the objects per class and gives them ids on store.
 */
public class TestDao implements MVCDao {

  /**
   * Keyed by exact runtime class, so a subclass instance lands in its own list and find on the
   * superclass does not return it.
   */
  private final Map objects = new HashMap();
  private long nextId = 1;
  Object lastCriteria, lastOrder;
  /**
   * When set, store throws it before any id is assigned or anything is added.
   */
  RuntimeException storeFailure;

  public Object get(Class beanClass, Long id) {
    for (Iterator iter = list(beanClass).iterator(); iter.hasNext();) {
      Object object = iter.next();
      if (id.equals(new BeanWrapperImpl(object).getPropertyValue("id"))) {
        return object;
      }
    }
    return null;
  }

  public List find(Class beanClass, Object criteria, Object order) {
    lastCriteria = criteria;
    lastOrder = order;
    // A copy, so callers changing the result leave the stored list intact.
    return new ArrayList(list(beanClass));
  }

  public void store(Object object) {
    if (storeFailure != null) {
      throw storeFailure;
    }
    BeanWrapperImpl wrapper = new BeanWrapperImpl(object);
    // Only objects without an id are given one and added, so storing the same object twice adds no
    // duplicate; the first new object gets id 1, the next 2.
    if (wrapper.getPropertyValue("id") == null) {
      wrapper.setPropertyValue("id", new Long(nextId++));
      list(object.getClass()).add(object);
    }
  }

  public void delete(Object object) {
    list(object.getClass()).remove(object);
  }

  public void reattach(Object object) {
  }

  public void flush() {
  }

  public void clear() {
  }

  public void setFlushAuto(boolean flushAuto) {
  }

  private List list(Class beanClass) {
    // Lists are created on first use, so get, find or delete on a new class see an empty list that
    // then stays registered.
    if (!objects.containsKey(beanClass)) {
      objects.put(beanClass, new ArrayList());
    }
    return (List)objects.get(beanClass);
  }
}
