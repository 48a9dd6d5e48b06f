/*
 * JAXB fault bean for a failed organization update, carrying a single code string.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "com.melnenix.framework.remote.common.exception.SSOOrganizationUpdateException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SSOOrganizationUpdateException", namespace = "", propOrder = { "code" })
public class SSOOrganizationUpdateException {

    // Required but not nillable, so the code element has no nil form.
    @XmlElement(name = "code", namespace = "http://melnenix.com/framework/remote/common/exception", required = true)
    protected String code;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

}
