/*
 * A test command of the managed kind, with a dao and map constructor, a static getObject, its own
 * storeObject, named actions, a validator that wants a positive amount, and a replaceable lines
 * list used by the embedded table tests.
 */
package com.taldavio.carvermvc;

import com.taldavio.carvermvc.model.IMVCDaoContainer;
import com.taldavio.carvermvc.model.MVCDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * Managed command: dao and map constructor, static getObject, its own storeObject, actions,
 * a validator that wants a positive amount, and a collection of lines with its setter.
 */
public class Invoice extends ManagedCommand implements IMVCDaoContainer {

  private MVCDao dao;
  private Long id;
  private double amount;
  private Date date;
  private Person customer;
  private List lines = new ArrayList();

  /**
   * MappingTestSupport.storedInvoice passes a null map here and sets the dao separately with
   * setDao.
   */
  public Invoice(MVCDao pojoDao, Map parameterMap) {
    super(pojoDao, parameterMap);
  }

  /**
   * Used when a form is opened with idMVC; the parameter map is not read.
   */
  public static Object getObject(MVCDao pojoDao, Long oid, Map parameterMap) {
    return pojoDao.get(Invoice.class, oid);
  }

  public static Validator getValidator() {
    return new Validator() {
      public boolean supports(Class clazz) {
        return Invoice.class.equals(clazz);
      }

      public void validate(Object target, Errors errors) {
        // An amount of 0 or less is rejected with the code "positive" and no default message; the
        // save test posts "0" to reach this.
        if (((Invoice)target).getAmount() <= 0) {
          errors.rejectValue("amount", "positive");
        }
      }
    };
  }

  /**
   * A fixed text, which the tests expect as the message after a successful save.
   */
  public String storeObject(Map parameterMap) {
    dao.store(this);
    return "Invoice stored";
  }

  /**
   * "exit" leads to invoiceView.html, "customer" opens the Person form of the bound customer, and
   * "fail" throws with a cause whose text "Invoice is locked" the tests expect as the message. Any
   * other name gives "<name> done", e.g. "stay done".
   */
  public Object performAction(String actionName, ActionParam actionParam) {
    if ("exit".equals(actionName)) {
      return ActionResult.EXIT;
    }
    if ("customer".equals(actionName)) {
      return actionParam.createFormActionResult(customer);
    }
    if ("fail".equals(actionName)) {
      throw new DataIntegrityViolationException("Could not execute", new SQLException("Invoice is locked"));
    }
    return new ActionResult(actionName + " done");
  }

  public MVCDao getDao() {
    return dao;
  }

  public void setDao(MVCDao dao) {
    this.dao = dao;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public Person getCustomer() {
    return customer;
  }

  public void setCustomer(Person customer) {
    this.customer = customer;
  }

  public List getLines() {
    return lines;
  }

  public void setLines(List lines) {
    this.lines = lines;
  }
}
