/*
 * A plain bean with an id and a name, which offers a static searchable key of "id" and a static
 * validator that requires a non-blank name.
 */
package com.taldavio.carvermvc.example;

import org.springframework.validation.Errors;
import org.springframework.validation.ValidationUtils;
import org.springframework.validation.Validator;

/**
 * A plain command: created, loaded and stored through the dao.
 */
public class Customer {

  private Long id;
  private String name;

  /**
   * An order's customer field holds the customer's id.
   */
  public static String getSearchableKey() {
    return "id";
  }

  public static Validator getValidator() {
    return new Validator() {
      public boolean supports(Class clazz) {
        return Customer.class.equals(clazz);
      }

      public void validate(Object target, Errors errors) {
        // A null, empty or whitespace-only name, such as "  ", adds a field error on "name" with
        // code "required" and this default message.
        ValidationUtils.rejectIfEmptyOrWhitespace(errors, "name", "required", "A name is required.");
      }
    };
  }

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

  /**
   * Order's text export appends the customer through this, giving e.g. "Customer Ann"; a null name
   * gives "Customer null".
   */
  public String toString() {
    return "Customer " + name;
  }
}
