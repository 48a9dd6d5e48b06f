/*
 * Request body for a password validation call, bound by JAXB. It carries the login name, password
 * and locale as plain strings, written in the propOrder sequence. Nothing in this class checks or
 * transforms the values.
 */
package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the protected fields directly, so the getters and setters are not
 * used during marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "validatePassword_Request", propOrder = { "loginName" , "password" , "locale" })
public class ValidatePasswordRequest {

    // Each element is required but not nillable, so the schema has no nil form for a missing
    // value.
    @XmlElement(required = true)
    protected String loginName;
    @XmlElement(required = true)
    protected String password;
    @XmlElement(required = true)
    protected String locale;
    /**
     * @return the loginName
     */
    public String getLoginName() {
        return loginName;
    }
    /**
     * @param loginName set the loginName
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }
    /**
     * @param password set the password
     */
    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * @return the locale
     */
    public String getLocale() {
        return locale;
    }
    /**
     * @param locale set the locale
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

}
