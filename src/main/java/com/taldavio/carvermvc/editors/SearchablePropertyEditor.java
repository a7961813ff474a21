package com.taldavio.carvermvc.editors;

import com.taldavio.carvermvc.model.MVCDao;

import java.beans.PropertyEditorSupport;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

/**
 * Property editor for references to objects of a searchable class.
 * The key names the property of that class that holds the id the dao gets the object by.
 */
public class SearchablePropertyEditor extends PropertyEditorSupport {

  private final MVCDao dao;
  private final Class searchableClass;
  private final String key;

  public SearchablePropertyEditor(MVCDao dao, Class searchableClass, String key) {
    this.dao = dao;
    this.searchableClass = searchableClass;
    this.key = key;
  }

  public SearchablePropertyEditor(MVCDao dao, SearchableClassHolder classHolder) {
    this(dao, classHolder.getSearchableClass(), classHolder.getKey());
  }

  public Class getSearchableClass() {
    return searchableClass;
  }

  /**
   * Empty text gives null; text that is no id throws a NumberFormatException.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    if (!StringUtils.hasText(text)) {
      setValue(null);
    }
    else {
      setValue(dao.get(searchableClass, Long.valueOf(text.trim())));
    }
  }

  public String getAsText() {
    Object value = getValue();
    if (value == null) {
      return "";
    }
    Object id = new BeanWrapperImpl(value).getPropertyValue(key);
    return id == null ? "" : id.toString();
  }
}
