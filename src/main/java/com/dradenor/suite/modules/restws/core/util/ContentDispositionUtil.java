/*
 * Uses the JavaMail ContentDisposition parser and formatter to write the header for a file
 * download and to read the file name of an uploaded multipart part.
 */
package com.dradenor.suite.modules.restws.core.util;

import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ParseException;

import org.apache.wink.common.model.multipart.InPart;

/**
 * Reads and builds Content-Disposition header values.
 */
public class ContentDispositionUtil {

    private static final String CONTENT_DISPOSITION = "Content-Disposition";

    private static final String FILENAME = "filename";

    public static String buildAttachmentContentDispositionValue(String fileName) {
        // A null parameter list starts empty; toString quotes the file name when needed, so
        // "report 1.pdf" yields attachment; filename="report 1.pdf".
        ContentDisposition disposition = new ContentDisposition("attachment", null);
        disposition.setParameter(FILENAME, fileName);
        return disposition.toString();
    }

    /**
     * File name of an uploaded multipart part, or null when the part is not a file.
     */
    public static String getUploadedFileName(InPart part) throws ParseException {
        String value = part.getHeaders().getFirst(CONTENT_DISPOSITION);
        // Only the first header is read; a part without the header, or a header without filename,
        // yields null, and a malformed header raises ParseException.
        return value == null ? null : new ContentDisposition(value).getParameter(FILENAME);
    }
}
