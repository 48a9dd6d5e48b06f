/*
 * JAXB response wrapper that returns a SessionEntry for an SSO session validation call under the
 * single element validateSSOSessionReturn.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validateSSOSession_Response", propOrder = { "validateSSOSessionReturn" })
public class ValidateSSOSessionResponse {

    // Nillable lets the response carry an explicit nil when no session entry is set, while
    // required keeps the element mandatory in the schema.
    @XmlElement(required = true, nillable = true)
    protected SessionEntry validateSSOSessionReturn;

    /**
     * @return the validateSSOSessionReturn
     */
    public SessionEntry getValidateSSOSessionReturn() {
        return validateSSOSessionReturn;
    }

    /**
     * @param value set the validateSSOSessionReturn
     */
    public void setValidateSSOSessionReturn(SessionEntry value) {
        this.validateSSOSessionReturn = value;
    }

}
