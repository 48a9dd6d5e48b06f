/*
 * Adds an error message to the entity event data of a failed synchronization. Being abstract, it
 * is only sent as a concrete subclass, and the no-argument constructor lets JAXB create that
 * subclass before filling errorMessage from the XML.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Failure answer of an entity synchronization: the entity event data with the error message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntitySynchronizedFailureEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public abstract class EntitySynchronizedFailureEventData extends EntityEventData {

    private String errorMessage;

    protected EntitySynchronizedFailureEventData() {
    }

    protected EntitySynchronizedFailureEventData(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
