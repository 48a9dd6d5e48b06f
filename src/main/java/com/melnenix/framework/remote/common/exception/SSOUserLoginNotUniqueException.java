/*
 * JAXB fault bean signalling that a login name is already taken, with the clashing login as its
 * only element. Its root element and its type are both named after the fully qualified class.
 */
package com.melnenix.framework.remote.common.exception;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException", namespace = "", propOrder = { "login" })
public class SSOUserLoginNotUniqueException {

    // The login element is qualified with the exception namespace and marked required, so a schema
    // generated from this class makes it mandatory.
    @XmlElement(name = "login", namespace = "http://melnenix.com/framework/remote/common/exception", required = true)
    protected String login;

    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }

    /**
     * @param value set the login
     */
    public void setLogin(String value) {
        this.login = value;
    }

}
