/*
 * Checks that PojoUrlHandlerMapping, as set up through MappingTestSupport, maps every command
 * class to its own view and form controller under URLs built from the bean name, adds searchable
 * editors, and fails on a class name that cannot be loaded. URL checks go through handler, which
 * resolves a GET request to the mapped handler object.
 */
package com.taldavio.carvermvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.taldavio.carvermvc.editors.SearchablePropertyEditor;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.mock.web.MockHttpServletRequest;

public class PojoUrlHandlerMappingTest extends MappingTestSupport {

  @Test
  public void startRegistersAListAndAFormControllerPerCommand() throws Exception {
    Class[] commands = {Person.class, Invoice.class, Line.class};
    for (int i = 0; i < commands.length; i++) {
      String beanName = PojoUrlHandlerMapping.getBeanName(commands[i].getName());
      // assertSame proves the URL resolves to the very controller instance the mapping hands out,
      // not merely an equal one.
      assertSame(mapping.getViewController(commands[i]), handler("/" + beanName + "View.html"));
      assertSame(mapping.getFormController(commands[i]), handler("/" + beanName + "Form.html"));
      // The form's bean view is the bean name with "Form" appended, the same stem as the form URL
      // without ".html".
      assertEquals(beanName + "Form", mapping.getFormController(commands[i]).getBeanView());
    }
  }

  @Test
  public void startAddsSearchableEditorsOnlyForCommandsWithAKey() {
    // Invoice inherits a null key from ManagedCommand, Line has no getSearchableKey.
    assertEquals(1, mapping.getSearchablePropertyEditors().size());
    assertEquals(Person.class, ((SearchablePropertyEditor)mapping.getSearchablePropertyEditors().get(0)).getSearchableClass());
  }

  @Test
  public void startStopsOnAClassThatDoesNotLoad() {
    try {
      // The second name resolves to no class, so startMapping must throw; fail() is reached only
      // if it returns normally.
      startMapping(new TestDao(), new String[] {Person.class.getName(), "com.taldavio.carvermvc.Missing"});
      fail();
    }
    catch (BeanCreationException ex) {
      // The cause is compared by exact class, so a subclass of InvalidPropertyException would not
      // pass.
      assertEquals(InvalidPropertyException.class, ex.getCause().getClass());
    }
  }

  private Object handler(String url) throws Exception {
    return mapping.getHandler(new MockHttpServletRequest("GET", url)).getHandler();
  }
}
