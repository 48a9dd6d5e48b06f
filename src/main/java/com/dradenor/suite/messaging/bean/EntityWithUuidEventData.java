/*
 * Base of event data for entities keyed by a uuid, the only field here. JAXB writes it in every
 * subclass's XML, and the protected no-argument constructor lets JAXB build those subclasses while
 * unmarshalling.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Event data of an entity identified by its uuid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityWithUuidEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public abstract class EntityWithUuidEventData implements IEventData {

    private String uuid;

    protected EntityWithUuidEventData() {
    }

    protected EntityWithUuidEventData(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
