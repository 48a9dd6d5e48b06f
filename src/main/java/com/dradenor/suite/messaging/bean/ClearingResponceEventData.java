/*
 * Holds the result carried back as an event payload: a success flag, an account UUID, exception
 * code and message strings, and a class reference. Only the annotated fields are marshalled, each
 * as a child element, and fields left null are left out.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.NONE)
@XmlType (name = "synchroResponceEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class ClearingResponceEventData implements IEventData {
    // Uses Boolean rather than boolean, so there are three states: true, false, or null when never
    // set, and null writes no success element.
    @XmlElement (name = "success")
    private Boolean success;

    @XmlElement (name = "accountUUID")
    private String accountUUID;

    @XmlElement (name = "exceptionCode")
    private String exceptionCode;

    @XmlElement (name = "exceptionMessage")
    private String exceptionMessage;

    @XmlElement (name = "failedDomainObjectClass")
    private Class failedDomainObjectClass;


    //getters and setters

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess( Boolean success ) {
        this.success = success;
    }

    public String getAccountUUID() {
        return accountUUID;
    }

    public void setAccountUUID( String accountUUID ) {
        this.accountUUID = accountUUID;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public void setExceptionCode( String exceptionCode ) {
        this.exceptionCode = exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage( String exceptionMessage ) {
        this.exceptionMessage = exceptionMessage;
    }

    public Class getFailedDomainObjectClass() {
        return failedDomainObjectClass;
    }

    public void setFailedDomainObjectClass( Class failedDomainObjectClass ) {
        this.failedDomainObjectClass = failedDomainObjectClass;
    }
}
