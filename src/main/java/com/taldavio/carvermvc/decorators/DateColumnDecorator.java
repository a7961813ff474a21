package com.taldavio.carvermvc.decorators;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.properties.MediaTypeEnum;

/**
 * Displaytag column decorator that shows dates as dd/MM/yyyy.
 */
public class DateColumnDecorator implements DisplaytagColumnDecorator {

  /**
   * The date format of lists, also used by the form binder for Date fields.
   */
  public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

  /**
   * Other values than dates are returned as they are.
   */
  public Object decorate(Object columnValue, PageContext pageContext, MediaTypeEnum media) {
    if (columnValue instanceof Date) {
      return DATE_FORMAT.format((Date)columnValue);
    }
    return columnValue;
  }
}
