/*
 * JAXB response wrapper whose only element, validatePasswordReturn, holds the result of a password
 * validation as a plain string rather than as a structured object.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validatePassword_Response", propOrder = { "validatePasswordReturn" })
public class ValidatePasswordResponse {
    
    // Required plus nillable means a null result is written as an explicit nil element instead of
    // being left out.
    @XmlElement(required = true, nillable = true)
    protected String validatePasswordReturn;
    
    /**
     * @return the validatePasswordReturn
     */
    public String getValidatePasswordReturn() {
        return validatePasswordReturn;
    }
    
    /**
     * @param value set the validatePasswordReturn
     */
    public void setValidatePasswordReturn(String value) {
        this.validatePasswordReturn = value;
    }

}
