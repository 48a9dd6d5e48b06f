/*
 * XML class of an evaluation type that adds a description, a minimum and a maximum to the title
 * inherited from EVAClassKey.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class of an evaluation type with its description and its result range in percent.
 */
@XmlType(name = "eva-class-key-for-type", namespace = "http://vendor.example/suite/restws")
public class EVAClassKeyForType extends EVAClassKey {

    @XmlElement(nillable = true)
    private String description;

    /**
     * min and max are carried as text; no numeric parsing or ordering between them happens in this
     * class.
     */
    @XmlElement(nillable = true)
    private String min;

    @XmlElement(nillable = true)
    private String max;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
