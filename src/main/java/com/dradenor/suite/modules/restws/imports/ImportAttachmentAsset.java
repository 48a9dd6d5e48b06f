/*
 * Apache Wink asset for the attachment import form. It differs from ImportAsset only in the JSP
 * path and uses the same attribute name, so both JSPs find their form URL under the same key.
 */
package com.dradenor.suite.modules.restws.imports;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.wink.common.annotations.Asset;
import org.apache.wink.server.internal.providers.entity.html.HtmlDescriptor;

/**
 * Asset that renders the attachment import form page.
 */
@Asset
public class ImportAttachmentAsset {

    public static final String IMPORT_JSP_PATH = "/htmlViewForSegments/importAttachment.jsp";
    public static final String IMPORT_JSP_ATTR = "ImportAssetAttr";

    private String importFormUrl;

    public ImportAttachmentAsset(String importFormUrl) {
        this.importFormUrl = importFormUrl;
    }

    @Produces(MediaType.APPLICATION_XHTML_XML)
    public HtmlDescriptor getXHtml() {
        return new HtmlDescriptor(importFormUrl, IMPORT_JSP_PATH, IMPORT_JSP_ATTR);
    }

}
