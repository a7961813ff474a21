package com.taldavio.carvermvc;

/**
 * Plain command: no-arg constructor, dao paths, listed through the dao with criteria and order,
 * and found by its id as searchable key.
 */
public class Person {

  private Long id;
  private String name;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public static String getSearchableKey() {
    return "id";
  }

  public static Object getCriteria() {
    return "name is not null";
  }

  public static Object getOrder() {
    return "name";
  }

  public String toString() {
    return "Person " + name;
  }
}
