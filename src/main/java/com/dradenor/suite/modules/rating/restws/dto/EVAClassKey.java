/*
 * XML key of an evaluation class: EntityRestObject plus a title, which other class keys extend.
 * Because the element is nillable, a null title is written as an element marked nil instead of
 * being left out.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Key of an evaluation class: its title.
 */
@XmlType(name = "eva-class-key", namespace = "http://vendor.example/suite/restws")
public class EVAClassKey extends EntityRestObject {

    @XmlElement(nillable = true)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
