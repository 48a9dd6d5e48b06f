/*
 * JAXB request body for validating a single sign-on session. It carries a source string and a
 * global session identifier in that element order, holds data only and applies no checks.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validateSSOSession_Request", propOrder = { "source" , "globalSessionId" })
public class ValidateSSOSessionRequest {

    // Both elements are required and not nillable, so the generated schema makes each one
    // mandatory. JAXB itself does not supply a value when a field is left null.
    @XmlElement(required = true)
    protected String source;
    @XmlElement(required = true)
    protected String globalSessionId;
    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }
    /**
     * @param source set the source
     */
    public void setSource(String source) {
        this.source = source;
    }
    /**
     * @return the globalSessionId
     */
    public String getGlobalSessionId() {
        return globalSessionId;
    }
    /**
     * @param globalSessionId set the globalSessionId
     */
    public void setGlobalSessionId(String globalSessionId) {
        this.globalSessionId = globalSessionId;
    }

}
