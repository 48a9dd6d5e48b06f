/*
 * JAXB registry that supplies new, empty ReportSession instances when the reporting types are
 * unmarshalled.
 */
package com.melnenix.framework.reporting.ws.common;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ReportSession createReportSession() {
        return new ReportSession();
    }

}
