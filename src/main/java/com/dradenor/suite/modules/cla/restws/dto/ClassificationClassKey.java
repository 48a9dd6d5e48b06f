/*
 * JAXB type carrying the one identifying field of a classification class, its title, in the CLA
 * REST namespace. The title element may be sent as nil.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifying fields for a classification class: its title.
 */
@XmlType(name = "classification-class-key", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationClassKey extends EntityRestObject {

    @XmlElement(nillable = true)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
