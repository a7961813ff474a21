/*
 * An order command that gets its dao through IMVCDaoContainer, stores itself with it, and answers
 * named actions. These actions count its lines, exit, open the customer's form, set today's date,
 * or raise a data access failure. Any other name exports a text summary of the order, either as a
 * file download or as an inline view.
 */
package com.taldavio.carvermvc.example;

import com.taldavio.carvermvc.ActionParam;
import com.taldavio.carvermvc.ActionResult;
import com.taldavio.carvermvc.ManagedCommand;
import com.taldavio.carvermvc.model.IMVCDaoContainer;
import com.taldavio.carvermvc.model.MVCDao;
import com.taldavio.carvermvc.views.DownloadFileView;
import com.taldavio.carvermvc.views.OpenInlineFileView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

/**
 * A managed command: it stores itself through its dao and has actions.
 */
public class Order extends ManagedCommand implements IMVCDaoContainer {

  /**
   * Null until setDao is called, and storeObject dereferences it, so the dao must be set before a
   * save.
   */
  private MVCDao dao;
  private Long id;
  private Date date;
  private double amount;
  private Customer customer;
  /**
   * Starts empty, so "count" on a new order reports "The order has 0 lines."
   */
  private List lines = new ArrayList();

  public Order(MVCDao pojoDao, Map parameterMap) {
    super(pojoDao, parameterMap);
  }

  /**
   * Loads an existing order by its id; the parameter map is not used.
   */
  public static Object getObject(MVCDao pojoDao, Long oid, Map parameterMap) {
    return pojoDao.get(Order.class, oid);
  }

  /**
   * The list of orders is sorted by date.
   */
  public static Object getOrder() {
    return "date";
  }

  public static Validator getValidator() {
    return new Validator() {
      public boolean supports(Class clazz) {
        return Order.class.equals(clazz);
      }

      public void validate(Object target, Errors errors) {
        if (((Order)target).getCustomer() == null) {
          errors.rejectValue("customer", "required", "An order needs a customer.");
        }
      }
    };
  }

  /**
   * With MemoryDao a new order gets its id inside store, so the message already shows it, e.g.
   * "Order 1 stored."
   */
  public String storeObject(Map parameterMap) {
    dao.store(this);
    return "Order " + id + " stored.";
  }

  /**
   * Names are checked in turn against five fixed names; every other name falls through to the text
   * export below, where "download" gives an attachment and any other name an inline view.
   */
  public Object performAction(String actionName, ActionParam actionParam) {
    if ("count".equals(actionName)) {
      return new ActionResult("The order has " + lines.size() + " lines.");
    }
    if ("close".equals(actionName)) {
      return ActionResult.EXIT;
    }
    if ("customer".equals(actionName)) {
      return actionParam.createFormActionResult(customer);
    }
    if ("today".equals(actionName)) {
      date = new Date();
      return new ActionResult("Dated today.");
    }
    if ("archive".equals(actionName)) {
      // The exception wraps an IOException as its cause, whose text is "The archive is not
      // available."
      throw new DataAccessResourceFailureException("Could not archive", new IOException("The archive is not available."));
    }
    // Gives e.g. "Order 1, Customer Ann, amount 12.5", then one line per order line through its
    // toString, for an OrderLine such as "2 x Tea".
    StringBuffer text = new StringBuffer("Order ").append(id).append(", ").append(customer).append(", amount ").append(amount);
    for (Iterator iter = lines.iterator(); iter.hasNext();) {
      text.append('\n').append(iter.next());
    }
    // UTF-8 bytes, which match the charset named in the content type given to both views.
    byte[] data = text.toString().getBytes(StandardCharsets.UTF_8);
    if ("download".equals(actionName)) {
      return new DownloadFileView(data, "order.txt", "text/plain; charset=UTF-8");
    }
    return new OpenInlineFileView(data, "text/plain; charset=UTF-8");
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

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public List getLines() {
    return lines;
  }

  public void setLines(List lines) {
    this.lines = lines;
  }
}
