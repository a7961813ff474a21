package com.taldavio.carvermvc.editors;

/**
 * Holds a searchable class and the key by which its objects are found.
 */
public class SearchableClassHolder {

  private final Class searchableClass;
  private final String key;

  public SearchableClassHolder(Class searchableClass, String key) {
    this.searchableClass = searchableClass;
    this.key = key;
  }

  public Class getSearchableClass() {
    return searchableClass;
  }

  public String getKey() {
    return key;
  }
}
