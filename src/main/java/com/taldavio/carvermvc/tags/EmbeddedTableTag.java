package com.taldavio.carvermvc.tags;

import com.taldavio.carvermvc.PojoFormController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import org.displaytag.tags.TableTag;

/**
 * Displaytag table that lists the lines of a collection property in a parent's form.
 * Its display:setProperty values name the collection property
 * (PojoFormController.EMBEDDED_VIEW_COLLECTION_PROPERTY_PROPERTY_NAME) and the form view of the
 * lines (PojoFormController.EMBEDDED_VIEW_FORM_VIEW_NAME_PROPERTY_NAME). When the table ends,
 * its table model, its list and the form view are kept in the session under the collection
 * property's name, where the form controller reads them to add, edit and delete lines.
 */
public class EmbeddedTableTag extends TableTag {

  private static final long serialVersionUID = 1L;

  private String collectionProperty;
  private String formViewName;

  public void setProperty(String propertyName, String propertyValue) {
    if (PojoFormController.EMBEDDED_VIEW_COLLECTION_PROPERTY_PROPERTY_NAME.equals(propertyName)) {
      collectionProperty = propertyValue;
    }
    else if (PojoFormController.EMBEDDED_VIEW_FORM_VIEW_NAME_PROPERTY_NAME.equals(propertyName)) {
      formViewName = propertyValue;
    }
    super.setProperty(propertyName, propertyValue);
  }

  public int doEndTag() throws JspException {
    // TableTag clears its model and list when it ends.
    Object tableModel = getTableModel();
    Object collection = list;
    int result = super.doEndTag();
    HttpSession session = pageContext.getSession();
    sessionMap(session, PojoFormController.EMBEDDED_VIEW_FULL_LIST_ATTRIBUTE_NAME).put(collectionProperty, tableModel);
    sessionMap(session, PojoFormController.EMBEDDED_VIEW_COLLECTION_ATTRIBUTE_NAME).put(collectionProperty, collection);
    sessionMap(session, PojoFormController.EMBEDDED_VIEW_FORM_VIEW_NAME_ATTRIBUTE_NAME).put(collectionProperty, formViewName);
    // The container may reuse this instance for another table.
    collectionProperty = null;
    formViewName = null;
    return result;
  }

  private static Map sessionMap(HttpSession session, String attributeName) {
    Map map = (Map)session.getAttribute(attributeName);
    if (map == null) {
      map = new HashMap();
      session.setAttribute(attributeName, map);
    }
    return map;
  }
}
