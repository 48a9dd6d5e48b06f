/*
 * JAXB fault bean for a failed user update. Its single code string is exchanged as XML, and
 * because the class has no Throwable parent it cannot be thrown as it is.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "com.melnenix.framework.remote.common.exception.SSOUserUpdateException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "com.melnenix.framework.remote.common.exception.SSOUserUpdateException", namespace = "", propOrder = { "code" })
public class SSOUserUpdateException {

    // The code element lives in the exception namespace, not in the empty namespace of the
    // enclosing type, so XML consumers must match it with that qualified name.
    @XmlElement(name = "code", namespace = "http://melnenix.com/framework/remote/common/exception", required = true)
    protected String code;
    
    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }
    
    /**
     * @param value set the code
     */
    public void setCode(String value) {
        this.code = value;
    }

}
