package com.taldavio.carvermvc.example;

import com.taldavio.carvermvc.model.MVCDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.support.PropertyComparator;

/**
 * The example's own MVCDao, standing where an application's database DAO would: it keeps the
 * objects in memory, per class, under ids that it assigns to their "id" property.
 * find ignores the criteria; the order is the name of the property to sort by, such as
 * Order.getOrder gives, and without one the objects come in the order they were first stored.
 * flush, clear, reattach and setFlushAuto do nothing.
 */
public class MemoryDao implements MVCDao {

  private final Map objects = new HashMap();
  private long nextId = 1;

  public synchronized Object get(Class beanClass, Long id) {
    return objectsOf(beanClass).get(id);
  }

  public synchronized List find(Class beanClass, Object criteria, Object order) {
    List list = new ArrayList(objectsOf(beanClass).values());
    if (order != null) {
      Collections.sort(list, new PropertyComparator((String)order, false, true));
    }
    return list;
  }

  public synchronized void store(Object object) {
    BeanWrapper wrapper = new BeanWrapperImpl(object);
    if (wrapper.getPropertyValue("id") == null) {
      wrapper.setPropertyValue("id", new Long(nextId++));
    }
    objectsOf(object.getClass()).put(wrapper.getPropertyValue("id"), object);
  }

  public synchronized void delete(Object object) {
    objectsOf(object.getClass()).remove(new BeanWrapperImpl(object).getPropertyValue("id"));
  }

  public void reattach(Object object) {
  }

  public void flush() {
  }

  public void clear() {
  }

  public void setFlushAuto(boolean flushAuto) {
  }

  private Map objectsOf(Class beanClass) {
    Map map = (Map)objects.get(beanClass);
    if (map == null) {
      map = new LinkedHashMap();
      objects.put(beanClass, map);
    }
    return map;
  }
}
