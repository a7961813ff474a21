/*
 * Drives the form controllers of the Person, Invoice and Line test commands through
 * MappingTestSupport requests in one session. Each test usually opens a form with a GET before it
 * posts. The tests check how commands are created or loaded, and where save, cancel and actions
 * redirect and with what message. They also check how data access failures become messages, how
 * decimal commas, dates and searchable references bind, and that pass-through parameters return in
 * the model.
 */
package com.taldavio.carvermvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taldavio.carvermvc.decorators.DateColumnDecorator;

import java.sql.SQLException;

import org.displaytag.properties.MediaTypeEnum;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.ModelAndView;

public class PojoFormControllerTest extends MappingTestSupport {

  /**
   * The form's command object sits in the model under "command".
   */
  private Object command(ModelAndView modelAndView) {
    return modelAndView.getModel().get("command");
  }

  private String message(ModelAndView modelAndView) {
    return (String)modelAndView.getModel().get(PojoFormController.MESSAGE_PARAMETER_NAME);
  }

  @Test
  public void newFormsComeFromTheNoArgAndTheDaoMapConstructor() throws Exception {
    // A GET without idMVC gives a new command, and the view name is the bean name plus "Form".
    ModelAndView modelAndView = request("GET", "/personForm.html");
    assertEquals("personForm", modelAndView.getViewName());
    assertEquals(null, ((Person)command(modelAndView)).getId());
    Invoice invoice = (Invoice)command(request("GET", "/invoiceForm.html"));
    // The Invoice made through its dao and map constructor is expected to hold the mapping's dao.
    assertSame(dao, invoice.getDao());
  }

  @Test
  public void editFormsComeFromTheDaoAndFromGetObject() throws Exception {
    Person person = new Person();
    dao.store(person);
    Invoice invoice = storedInvoice();
    // idMVC loads the stored object itself: a Person through the dao, and an Invoice through its
    // static getObject.
    assertSame(person, command(request("GET", "/personForm.html", "idMVC", person.getId().toString())));
    assertSame(invoice, command(request("GET", "/invoiceForm.html", "idMVC", invoice.getId().toString())));
  }

  @Test
  public void saveStoresNewAndExistingObjects() throws Exception {
    request("GET", "/personForm.html");
    // The created message uses the command's toString, "Person Ann", and the save redirects to the
    // list view.
    ModelAndView modelAndView = request("POST", "/personForm.html", "saveMVC", "", "name", "Ann");
    assertEquals("personView.html", redirectUrl(modelAndView));
    assertEquals("Person Ann was created successfully.", message(modelAndView));
    // Ann was the first object stored in this test, so id 1 reloads her and the save below counts
    // as a modification.
    request("GET", "/personForm.html", "idMVC", "1");
    modelAndView = request("POST", "/personForm.html", "saveMVC", "", "name", "Bob");
    assertEquals("Person Bob was modified successfully.", message(modelAndView));
    assertEquals("Bob", ((Person)dao.get(Person.class, new Long(1))).getName());
  }

  @Test
  public void saveUsesTheCommandsValidatorAndStoreObject() throws Exception {
    request("GET", "/invoiceForm.html");
    // An amount of 0 fails Invoice's validator, so the form view is returned instead of a
    // redirect, and the errors sit under the BindingResult key for "command".
    ModelAndView modelAndView = request("POST", "/invoiceForm.html", "saveMVC", "", "amount", "0");
    assertEquals("invoiceForm", modelAndView.getViewName());
    assertTrue(((BindingResult)modelAndView.getModel().get(BindingResult.MODEL_KEY_PREFIX + "command")).hasFieldErrors("amount"));
    modelAndView = request("POST", "/invoiceForm.html", "saveMVC", "", "amount", "2");
    assertEquals("invoiceView.html", redirectUrl(modelAndView));
    assertEquals("Invoice stored", message(modelAndView));
    assertEquals(2.0, ((Invoice)dao.get(Invoice.class, new Long(1))).getAmount(), 0);
  }

  @Test
  public void cancelGoesToTheSuccessView() throws Exception {
    request("GET", "/invoiceForm.html");
    assertEquals("invoiceView.html", redirectUrl(request("POST", "/invoiceForm.html", "cancelMVC", "")));
  }

  @Test
  public void actionsStayExitOrOpenAnotherForm() throws Exception {
    request("GET", "/invoiceForm.html");
    // The action name follows the "actionMVC-" prefix, and a plain ActionResult redirects back to
    // the form with its text as the message.
    ModelAndView modelAndView = request("POST", "/invoiceForm.html", "actionMVC-stay", "", "amount", "1");
    assertEquals("invoiceForm.html", redirectUrl(modelAndView));
    assertEquals("stay done", message(modelAndView));
    // An amount of 0 would fail validation, yet the action runs, and "check done" shows that the
    // "_NOVALIDATE_" prefix is removed from the name passed to performAction.
    modelAndView = request("POST", "/invoiceForm.html", "actionMVC-_NOVALIDATE_check", "", "amount", "0");
    assertEquals("invoiceForm.html", redirectUrl(modelAndView));
    assertEquals("check done", message(modelAndView));
    assertEquals("invoiceView.html", redirectUrl(request("POST", "/invoiceForm.html", "actionMVC-exit", "", "amount", "1")));

    Person person = new Person();
    dao.store(person);
    request("GET", "/invoiceForm.html");
    // "customer" "1" binds the stored person by its searchable key, and the customer action then
    // opens that person's form.
    modelAndView = request("POST", "/invoiceForm.html", "actionMVC-customer", "", "amount", "1", "customer", "1");
    assertEquals("personForm.html", redirectUrl(modelAndView));
    assertSame(person, command(request("GET", "/personForm.html")));
  }

  @Test
  public void dataAccessExceptionsBecomeTheRootCausesMessage() throws Exception {
    request("GET", "/invoiceForm.html");
    // The message is the root cause's text, not the text of the DataIntegrityViolationException.
    assertEquals("Invoice is locked", message(request("POST", "/invoiceForm.html", "actionMVC-fail", "", "amount", "1")));
    // With storeFailure set on the test dao, the save is expected to report the SQLException's
    // text.
    dao.storeFailure = new DataIntegrityViolationException("Could not store", new SQLException("Name is taken"));
    request("GET", "/personForm.html");
    assertEquals("Name is taken", message(request("POST", "/personForm.html", "saveMVC", "", "name", "Ann")));
  }

  @Test
  public void bindsDecimalCommasDatesAndSearchableReferences() throws Exception {
    Person person = new Person();
    dao.store(person);
    request("GET", "/invoiceForm.html");
    // "3,5" binds as 3.5 through the decimal comma, the date is read as dd/MM/yyyy, and "1" binds
    // the person.
    request("POST", "/invoiceForm.html", "saveMVC", "", "amount", "3,5", "date", "17/12/2026", "customer", "1");
    // The person took id 1, so the new invoice is expected under id 2 and the line below under id
    // 3.
    Invoice invoice = (Invoice)dao.get(Invoice.class, new Long(2));
    assertEquals(3.5, invoice.getAmount(), 0);
    // The list's date column shows the date as it was entered.
    assertEquals("17/12/2026", new DateColumnDecorator().decorate(invoice.getDate(), null, MediaTypeEnum.HTML));
    assertSame(person, invoice.getCustomer());

    request("GET", "/lineForm.html");
    // Line's searchable class holder names Invoice and "id", so "2" binds the invoice stored
    // above.
    request("POST", "/lineForm.html", "saveMVC", "", "invoice", "2");
    assertSame(invoice, ((Line)dao.get(Line.class, new Long(3))).getInvoice());
  }

  @Test
  public void passThruParametersComeBackInTheModel() throws Exception {
    // A parameter with the "jspassthruMVC-" prefix comes back in the model under its full name
    // with its value.
    assertEquals("7", request("GET", "/personForm.html", "jspassthruMVC-scroll", "7").getModel().get("jspassthruMVC-scroll"));
  }
}
