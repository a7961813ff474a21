package com.taldavio.carvermvc;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.dao.DataAccessException;

public class PojoUtil {

  private PojoUtil() {
    
  }

  /**
   * Build a message for the root cause of the given exception.
   * The object's buildDataErrorMessage method is used when available,
   * otherwise the localized message of the root cause is returned.
   */
  static String buildDataAccessExceptionMessage(DataAccessException ex, Object object) {
    // Walks to the innermost cause, which is the one the message describes.
    Throwable cursor = ex;
    while ( cursor.getCause() != null ) {
      cursor = cursor.getCause();
    }
    
    String toReturn;
    try {
      // A null object, a missing method or a throwing method falls back to the cause's localized
      // message; a null return is kept.
      Method m = object.getClass().getMethod(IManagedCommandMethodNames.BUILD_DATA_ERROR_MESSAGE_METHOD_NAME, new Class[] {Throwable.class});
      toReturn = (String)m.invoke(object, new Object[] {cursor});
    }
    catch (Exception e) {
      toReturn = cursor.getLocalizedMessage();
    }

    return toReturn;
  }
  
  /**
   * Invoke the method and unwrap any InvocationTargetException,
   * so that the underlying cause is rethrown instead.
   * Exceptions and Errors are rethrown separately.
   * <p>
   * @param method the method to invoke
   * @param object the 'this' to pass the method
   * @param args parameters to the method
   * @throws Exception if any exception i thrown
   */
  static Object invoke(Method method, Object object, Object[] args) throws Exception {
    Object toReturn = null;
    try {
      toReturn = method.invoke(object, args);
    }
    catch (InvocationTargetException ex) {
      // Only the reflective wrapper is removed; IllegalAccessException and
      // IllegalArgumentException from the call itself propagate unchanged.
      Throwable exception = ex.getCause();
      if (exception instanceof Exception) {
        throw (Exception)exception;
      }
      else {
        throw (Error)exception;
      }
    }
    return toReturn;
  }

  /**
   * Same unwrapping exceptions as the <code>PojoUtil.invoke(Method...</code> method.
   * @see PojoUtil#invoke
   * @param constructor the constructor to 'invoke' on
   * @param args the params to the constructor
   * @throws Exception if any exception i thrown
   */
  static Object newInstance(Constructor constructor, Object[] args) throws Exception {
    Object toReturn = null;
    try {
      toReturn = constructor.newInstance(args);
    }
    catch (InvocationTargetException ex) {
      // InstantiationException for an abstract class is thrown as is, not unwrapped.
      Throwable exception = ex.getCause();
      if (exception instanceof Exception) {
        throw (Exception)exception;
      }
      else {
        throw (Error)exception;
      }
    }
    return toReturn;
  }

  /**
   * Get the name of the view for editing of a pojo.
   * The name for this command "contact" would be "contactForm".
   * @param commandClass the class to deliver the view for
   * @return the class name of the form
   */
  public static String getCommandFormViewName(Class commandClass) {
    // For com.x.Contact this gives "contactForm", the form view the mapping registers.
    return new StringBuffer(PojoUrlHandlerMapping.getBeanName(commandClass.getName())).append(PojoUrlHandlerMapping.FORM).toString();
  }

  /**
   * For com.x.Contact this gives "contactView", the view controller's bean view.
   */
  public static String getCommandViewViewName(Class commandClass) {
    return new StringBuffer(PojoUrlHandlerMapping.getBeanName(commandClass.getName())).append(PojoUrlHandlerMapping.VIEW).toString();
  }
}
