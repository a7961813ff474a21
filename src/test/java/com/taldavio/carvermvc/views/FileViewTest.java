/*
 * Renders both file views with an empty model and mock request and response, then checks the
 * headers, content type and body. DownloadFileView gets bytes, a file name and a type;
 * OpenInlineFileView gets a stream and a type.
 */
package com.taldavio.carvermvc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FileViewTest {

  @Test
  public void downloadFileViewSendsAnAttachment() throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    // The file name must appear verbatim after "filename=" in the Content-Disposition header.
    new DownloadFileView("a;b".getBytes("UTF-8"), "list.csv", "text/csv").render(new HashMap(), new MockHttpServletRequest(), response);
    assertEquals("attachment; filename=list.csv", response.getHeader("Content-Disposition"));
    assertEquals("text/csv", response.getContentType());
    // Bodies are ASCII only, so the string comparison does not depend on the response's character
    // encoding.
    assertEquals("a;b", response.getContentAsString());
  }

  @Test
  public void openInlineFileViewSendsTheContentOnly() throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    new OpenInlineFileView(new ByteArrayInputStream("Hello".getBytes("UTF-8")), "text/plain").render(new HashMap(), new MockHttpServletRequest(), response);
    // No Content-Disposition header is set, so the content is not marked as an attachment.
    assertNull(response.getHeader("Content-Disposition"));
    assertEquals("text/plain", response.getContentType());
    assertEquals("Hello", response.getContentAsString());
  }
}
