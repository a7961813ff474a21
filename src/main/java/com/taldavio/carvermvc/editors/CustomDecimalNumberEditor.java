package com.taldavio.carvermvc.editors;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for float and double values that takes a decimal comma or point,
 * so "3,5" and "3.5" both give 3.5.
 */
public class CustomDecimalNumberEditor extends PropertyEditorSupport {

  private final boolean doubleValue;

  /**
   * Editor for float values.
   */
  public CustomDecimalNumberEditor() {
    this(false);
  }

  /**
   * @param doubleValue true for double values, false for float values
   */
  public CustomDecimalNumberEditor(boolean doubleValue) {
    this.doubleValue = doubleValue;
  }

  /**
   * Text that is no number throws a NumberFormatException, an IllegalArgumentException,
   * which the binder turns into a binding error.
   */
  public void setAsText(String text) throws IllegalArgumentException {
    String number = text.trim().replace(',', '.');
    if (doubleValue) {
      setValue(Double.valueOf(number));
    }
    else {
      setValue(Float.valueOf(number));
    }
  }
}
