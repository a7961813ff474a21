/*
 * Tests the embedded line table of the invoice form. After each render of the tag, the session
 * holds the invoice's lines list, the line form view and the table model. The test then adds,
 * edits, acts on and deletes a line by sending invoiceForm and lineForm requests in the shared
 * session. It also checks that saves and deletes still take effect when the invoice holds an
 * unmodifiable list.
 */
package com.taldavio.carvermvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taldavio.carvermvc.tags.EmbeddedTableTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.displaytag.model.TableModel;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class EmbeddedViewTest extends MappingTestSupport {

  /**
   * Renders the lines of the invoice in the table tag, as the invoice's form JSP does.
   */
  private void renderLines(Invoice invoice) throws Exception {
    // This request only backs the page context; it shares the test session, so the tag writes into
    // the same session that the following requests read.
    MockHttpServletRequest request = new MockHttpServletRequest("GET", "/invoiceForm.html");
    request.setSession(session);
    EmbeddedTableTag tag = new EmbeddedTableTag();
    tag.setPageContext(new MockPageContext(new MockServletContext(), request, new MockHttpServletResponse()));
    tag.setName(invoice.getLines());
    // The properties are set after doStartTag, but they are only kept in fields, and doEndTag
    // reads those fields when it fills the session maps.
    tag.doStartTag();
    tag.setProperty(PojoFormController.EMBEDDED_VIEW_COLLECTION_PROPERTY_PROPERTY_NAME, "lines");
    tag.setProperty(PojoFormController.EMBEDDED_VIEW_FORM_VIEW_NAME_PROPERTY_NAME, "lineForm");
    tag.doEndTag();
  }

  /**
   * Each of the three session attributes is a map keyed by collection property, and "lines" is the
   * key that renderLines sets.
   */
  private Object sessionMapValue(String attributeName) {
    return ((Map)session.getAttribute(attributeName)).get("lines");
  }

  @Test
  public void linesAreAddedEditedActedOnAndDeleted() throws Exception {
    Invoice invoice = storedInvoice();
    request("GET", "/invoiceForm.html", "idMVC", "1");
    renderLines(invoice);
    // The session holds the invoice's own list object, not a copy.
    assertSame(invoice.getLines(), sessionMapValue(PojoFormController.EMBEDDED_VIEW_COLLECTION_ATTRIBUTE_NAME));
    assertEquals("lineForm", sessionMapValue(PojoFormController.EMBEDDED_VIEW_FORM_VIEW_NAME_ATTRIBUTE_NAME));
    assertTrue(sessionMapValue(PojoFormController.EMBEDDED_VIEW_FULL_LIST_ATTRIBUTE_NAME) instanceof TableModel);

    // Without viewindexMVC the post opens a new line, redirecting to the recorded form view
    // "lineForm" plus ".html".
    assertEquals("lineForm.html", redirectUrl(request("POST", "/invoiceForm.html", "embeddedviewcollectionpropertyMVC", "lines")));
    request("GET", "/lineForm.html");
    // Saving the line returns to the parent's form and adds the line to the invoice's list.
    assertEquals("invoiceForm.html", redirectUrl(request("POST", "/lineForm.html", "saveMVC", "", "description", "First")));
    assertEquals(1, invoice.getLines().size());
    Line line = (Line)invoice.getLines().get(0);

    // Without idMVC the form shows the same invoice object that was edited before.
    assertSame(invoice, request("GET", "/invoiceForm.html").getModel().get("command"));
    renderLines(invoice);
    // viewindexMVC 0 selects the first line, so the next line form shows that same Line object.
    request("POST", "/invoiceForm.html", "embeddedviewcollectionpropertyMVC", "lines", "viewindexMVC", "0");
    assertSame(line, request("GET", "/lineForm.html").getModel().get("command"));
    request("POST", "/lineForm.html", "saveMVC", "", "description", "Second");
    assertEquals("Second", line.getDescription());
    // The edit changes the line in place and adds no new entry.
    assertEquals(1, invoice.getLines().size());

    request("GET", "/invoiceForm.html");
    renderLines(invoice);
    // An action posted together with a line index is expected to exit to the invoice's view, the
    // outcome of Line.performAction, which returns EXIT for any name.
    assertEquals("invoiceView.html", redirectUrl(request("POST", "/invoiceForm.html", "embeddedviewcollectionpropertyMVC", "lines", "viewindexMVC", "0", "actionMVC-close", "")));

    // The invoice is loaded again and the table rendered again, so the session maps are current
    // before the delete.
    request("GET", "/invoiceForm.html", "idMVC", "1");
    renderLines(invoice);
    // deleteLineIdMVC 0 removes the first line and redirects back to the invoice form.
    assertEquals("invoiceForm.html", redirectUrl(request("POST", "/invoiceForm.html", "embeddedviewcollectionpropertyMVC", "lines", "deleteLineIdMVC", "0")));
    assertTrue(invoice.getLines().isEmpty());
  }

  @Test
  public void anUnmodifiableCollectionIsCopiedOnSaveAndDelete() throws Exception {
    Invoice invoice = storedInvoice();
    // add on this list throws UnsupportedOperationException, so the save can only succeed if the
    // list is replaced.
    invoice.setLines(Collections.unmodifiableList(new ArrayList()));
    request("GET", "/invoiceForm.html", "idMVC", "1");
    renderLines(invoice);
    request("POST", "/invoiceForm.html", "embeddedviewcollectionpropertyMVC", "lines");
    request("GET", "/lineForm.html");
    assertEquals("invoiceForm.html", redirectUrl(request("POST", "/lineForm.html", "saveMVC", "", "description", "First")));
    assertEquals(1, invoice.getLines().size());

    // The one-line list is wrapped again, so the delete also meets an unmodifiable list.
    invoice.setLines(Collections.unmodifiableList(invoice.getLines()));
    request("GET", "/invoiceForm.html");
    renderLines(invoice);
    assertEquals("invoiceForm.html", redirectUrl(request("POST", "/invoiceForm.html", "embeddedviewcollectionpropertyMVC", "lines", "deleteLineIdMVC", "0")));
    assertTrue(invoice.getLines().isEmpty());
  }
}
