/*
 * JAXB bean for a failed organization creation, carrying only a code string. It does not extend
 * Throwable, so it is data to be marshalled, not something that can be thrown.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException", namespace = "", propOrder = { "code" })
public class SSOOrganizationCreateException {

    // The code element is qualified with the exception namespace, although the type itself uses
    // the empty namespace.
    @XmlElement(name = "code", namespace = "http://melnenix.com/framework/remote/common/exception", required = true)
    protected String code;
    

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }
    
}
