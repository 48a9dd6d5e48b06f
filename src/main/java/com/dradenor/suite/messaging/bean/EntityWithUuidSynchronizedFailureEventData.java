/*
 * Abstract payload that adds an error message to what it inherits from EntityWithUuidEventData.
 * Only the annotated errorMessage field declared here is marshalled.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.NONE)
@XmlType (name = "entityWithUuidSynchronizedFailureEventData",
        namespace = Definitions.MESSAGING_MD_NAMESPACE)
public abstract class EntityWithUuidSynchronizedFailureEventData extends EntityWithUuidEventData {

    @XmlElement (name = "errorMessage")
    private String errorMessage;

    protected EntityWithUuidSynchronizedFailureEventData() {
        super();
    }

    // Sets the uuid and the message together. The one-argument constructor leaves the message null
    // until setErrorMessage is called, and a null message is left out of the XML.
    protected EntityWithUuidSynchronizedFailureEventData( String entityUuid, String errorMessage ) {
        super( entityUuid );
        this.errorMessage = errorMessage;
    }

    public EntityWithUuidSynchronizedFailureEventData( String entityUuid ) {
        super( entityUuid );
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage( String errorMessage ) {
        this.errorMessage = errorMessage;
    }
}
