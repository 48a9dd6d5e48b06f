/*
 * JAXB type that adds title and description elements to EntityRestObject. The class offers only
 * setters; the values leave it through the annotated fields when it is marshalled.
 */
package com.dradenor.suite.modules.restws.areas.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Area key attributes.
 */
@XmlType(name = "area-key", namespace = "http://dradenor.com/suite/restws")
public class AreaKey extends EntityRestObject {
    @XmlElement
    private String title;

    @XmlElement
    private String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
