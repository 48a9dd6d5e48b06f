/*
 * JAXB bean that carries reporting-server session data: a serialized user session, a serialized
 * admin session and two URLs, written in that element order. It has no behaviour of its own. Each
 * field is set and read separately through its own getter and setter.
 */
package com.melnenix.framework.reporting.ws.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Session object for the reporting server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReportSession", propOrder = {
    "serializedUserSession",
    "serializedAdminSession",
    "reportURL",
    "reportDocumentURL"
})
public class ReportSession {

    // Every element is required yet nillable, so an unset field is written as an explicit nil
    // element instead of disappearing from the XML.
    @XmlElement(required = true, nillable = true)
    protected String serializedUserSession;
    @XmlElement(required = true, nillable = true)
    protected String serializedAdminSession;
    @XmlElement(required = true, nillable = true)
    protected String reportURL;
    @XmlElement(required = true, nillable = true)
    protected String reportDocumentURL;
    
    // The serialized session strings pass through unchanged, because this class neither encodes
    // nor decodes them.
    public String getSerializedUserSession() {
        return serializedUserSession;
    }

    public void setSerializedUserSession(String value) {
        this.serializedUserSession = value;
    }

    public String getSerializedAdminSession() {
        return serializedAdminSession;
    }

    public void setSerializedAdminSession(String value) {
        this.serializedAdminSession = value;
    }

    public String getReportURL() {
        return reportURL;
    }

    public void setReportURL(String value) {
        this.reportURL = value;
    }

    public String getReportDocumentURL() {
        return reportDocumentURL;
    }

    public void setReportDocumentURL(String value) {
        this.reportDocumentURL = value;
    }

}
