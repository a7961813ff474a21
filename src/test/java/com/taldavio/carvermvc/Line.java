package com.taldavio.carvermvc;

import com.taldavio.carvermvc.editors.SearchableClassHolder;
import com.taldavio.carvermvc.model.MVCDao;

import java.util.Collections;
import java.util.List;

/**
 * Plain command: a line of an invoice, listed by its own getObjectList, referring to an invoice
 * through its searchable class holder, with an action that exits.
 */
public class Line {

  private Long id;
  private String description;
  private Invoice invoice;

  public Line() {
  }

  public Line(String description) {
    this.description = description;
  }

  public static List getObjectList(MVCDao pojoDao) {
    return Collections.singletonList(new Line("own list"));
  }

  public static SearchableClassHolder getSearchableClassHolder() {
    return new SearchableClassHolder(Invoice.class, "id");
  }

  public Object performAction(String actionName, ActionParam actionParam) {
    return ActionResult.EXIT;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Invoice getInvoice() {
    return invoice;
  }

  public void setInvoice(Invoice invoice) {
    this.invoice = invoice;
  }
}
