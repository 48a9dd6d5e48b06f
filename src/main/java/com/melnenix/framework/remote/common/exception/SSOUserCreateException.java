/*
 * JAXB fault bean for a failed user creation. It holds one code string and is plain data rather
 * than a Throwable, so it travels as XML content instead of being thrown.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "com.melnenix.framework.remote.common.exception.SSOUserCreateException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "com.melnenix.framework.remote.common.exception.SSOUserCreateException", namespace = "", propOrder = { "code" })
public class SSOUserCreateException {

    // The code element sits in the exception namespace, while the type name itself has no
    // namespace.
    @XmlElement(name = "code", namespace = "http://melnenix.com/framework/remote/common/exception", required = true)
    protected String code;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

}
