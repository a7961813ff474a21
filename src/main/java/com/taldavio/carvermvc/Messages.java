/*
 * Looks up text by key in the com.taldavio.carvermvc.messages resource bundle, using the default
 * or a given locale.
 */
package com.taldavio.carvermvc;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
  private static final String BUNDLE_NAME = "com.taldavio.carvermvc.messages";

  private Messages() {
    // not instantiatible
  }

  public static String getString(String key) {
    try {
      return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
    }
    catch (MissingResourceException e) {
      // A missing bundle or key yields the key marked, so "save" comes back as "!save!".
      return '!' + key + '!';
    }
  }

  public static String getString(String key, Locale locale) {
    try {
      return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
    }
    catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
