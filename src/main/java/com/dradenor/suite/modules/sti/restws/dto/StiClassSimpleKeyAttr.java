/*
 * Adds a class title to EntityRestObject's fields for XML binding, plus a type resource id that
 * lives only on the Java object.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-class-simple-key-attr", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiClassSimpleKeyAttr extends EntityRestObject {

    /**
     * A null title is written as an element flagged xsi:nil rather than being left out.
     */
    @XmlElement(nillable = true)
    private String title;
    /**
     * Transient, so JAXB never writes or reads this value; a freshly unmarshalled instance has it
     * null until code sets it.
     */
    @XmlTransient
    private String typeResourceId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeResourceId() {
        return typeResourceId;
    }

    public void setTypeResourceId(String typeResourceId) {
        this.typeResourceId = typeResourceId;
    }
}
