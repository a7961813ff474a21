package com.taldavio.carvermvc.views;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.FileCopyUtils;
import org.springframework.web.servlet.View;

/**
 * Writes the file with its content type and no Content-Disposition header of its own,
 * so that a browser opens it inline.
 */
public class OpenInlineFileView implements View {

    protected final InputStream inputStream;
    protected final String fileType;

    public OpenInlineFileView(byte[] data, String fileType) {
        this(new ByteArrayInputStream(data), fileType);
    }

    public OpenInlineFileView(InputStream inputStream, String fileType) {
        this.inputStream = inputStream;
        this.fileType = fileType;
    }

    public String getContentType() {
        return fileType;
    }

    /**
     * The stream is read to its end and closed, so the view renders once.
     */
    public void render(Map map, HttpServletRequest request, HttpServletResponse response) throws Exception {
        response.setContentType(fileType);
        FileCopyUtils.copy(inputStream, response.getOutputStream());
    }
}
