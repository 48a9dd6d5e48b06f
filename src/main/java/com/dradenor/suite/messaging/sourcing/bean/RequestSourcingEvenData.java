/*
 * Sourcing request payload that adds a session id to the base fields.
 */
package com.dradenor.suite.messaging.sourcing.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "requestSourcing", namespace = Definitions.MESSAGING_SOURCING_NAMESPACE)
public class RequestSourcingEvenData extends BaseSourcingEventData {


    @XmlElement(name = "sessionId")
    private String sessionId;


    public RequestSourcingEvenData() {
    }

    public RequestSourcingEvenData(String accountUuid) {
        super(accountUuid);
    }

    /**
     * Sets the account UUID through the base constructor and the other two values through setters.
     * The result is the same as an empty object filled field by field, with exceptionMessage left
     * null.
     */
    public RequestSourcingEvenData(String accountUuid, String supplierVsmId, String sessionId) {
        super(accountUuid);
        this.setSupplierVsmId(supplierVsmId);
        this.setSessionId(sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
