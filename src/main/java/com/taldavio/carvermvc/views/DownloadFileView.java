/*
 * Serves file content as a download by setting an attachment Content-Disposition header with the
 * given name, then leaving the remaining rendering to the inline file view it extends.
 */
package com.taldavio.carvermvc.views;

import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadFileView extends OpenInlineFileView {

    /**
     * Name sent in the header; may be null.
     */
    protected final String name;

    public DownloadFileView(byte[] data, String name, String fileType) {
        super(data, fileType);
        this.name = name;
    }

    public DownloadFileView(InputStream inputStream, String name, String fileType) {
        super(inputStream, fileType);
        this.name = name;
    }

    @Override
    public void render(Map map, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Line breaks in the file name would let it inject further headers
        String headerName = name == null ? null : name.replaceAll("[\\r\\n]", "");
        // A null name is appended as the text null, giving "attachment; filename=null"; the name
        // is not quoted, so spaces or semicolons pass through unchanged.
        response.setHeader("Content-Disposition", new StringBuffer("attachment; filename=").append(headerName).toString());
        super.render(map, request, response);
    }
}
