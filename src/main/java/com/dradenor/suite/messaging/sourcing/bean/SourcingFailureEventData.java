/*
 * Failure reply payload: the account uuid handled by the base class plus an error message, bound
 * to XML through field access.
 */
package com.dradenor.suite.messaging.sourcing.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Failure answer of a sourcing data synchronization.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sourcingFailure", namespace = Definitions.MESSAGING_SOURCING_NAMESPACE)
public class SourcingFailureEventData extends BaseSourcingEventData {

    private String errorMessage;

    /**
     * JAXB needs this no-argument constructor to create the object when unmarshalling.
     */
    public SourcingFailureEventData() {
    }

    /**
     * Hands accountUuid to the base-class constructor; only errorMessage is kept in this class.
     */
    public SourcingFailureEventData(String accountUuid, String errorMessage) {
        super(accountUuid);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
