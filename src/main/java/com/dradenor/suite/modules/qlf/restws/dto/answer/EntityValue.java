/*
 * Abstract JAXB-bound carrier of an entity answer value, holding two nillable string elements: the
 * resource id and the value text. Concrete subclasses supply the type, and the three constructors
 * let callers fill neither field, only the value, or both.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the entity answer values: the id of the chosen entity and its text form.
 */
@XmlType(name = "entity-value", namespace = "http://vendor.example/suite/restws")
public abstract class EntityValue extends AbstractRestObject {

    @XmlElement(nillable = true)
    String resourceId;

    @XmlElement(nillable = true)
    String value;

    public EntityValue() {
    }

    /**
     * Leaves resourceId null, which is marshalled as a nil element because the field is nillable.
     */
    public EntityValue(String value) {
        this.value = value;
    }

    public EntityValue(String resourceId, String value) {
        this.resourceId = resourceId;
        this.value = value;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
