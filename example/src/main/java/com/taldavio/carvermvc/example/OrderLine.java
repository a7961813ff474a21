package com.taldavio.carvermvc.example;

import com.taldavio.carvermvc.ActionParam;
import com.taldavio.carvermvc.ActionResult;

import org.springframework.beans.propertyeditors.StringTrimmerEditor;
import org.springframework.validation.DataBinder;

/**
 * A line of an order, edited in the order's form.
 */
public class OrderLine {

  private String product;
  private int quantity = 1;

  /**
   * Products are trimmed, and empty ones are null.
   */
  public static void registerEditors(DataBinder binder) {
    binder.registerCustomEditor(String.class, new StringTrimmerEditor(true));
  }

  /**
   * The line action: one more of the product, then back to the list of orders.
   */
  public Object performAction(String actionName, ActionParam actionParam) {
    quantity++;
    return new ActionResult(product + ": " + quantity, ActionResult.EXIT_VIEW);
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  public String toString() {
    return quantity + " x " + product;
  }
}
