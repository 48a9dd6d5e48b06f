/*
 * JAXB view of a result class: the entity fields plus text elements, read and written through
 * plain getters and setters. Every element is nillable, so a null value is marshalled as an
 * explicit nil element instead of being omitted.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Key attributes of a result class of a type: title, description, icon and the result band
 * (percentages, as text).
 */
@XmlType(name = "sti-class-key-attr", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiClassKeyAttr extends EntityRestObject {

    @XmlElement(nillable = true)
    private String title;
    @XmlElement(nillable = true)
    private String description;
    @XmlElement(nillable = true)
    private String icon;
    /**
     * The band's lower and upper bounds travel as strings; nothing here parses them or checks that
     * resultMin is not above resultMax.
     */
    @XmlElement(nillable = true)
    private String resultMin;
    @XmlElement(nillable = true)
    private String resultMax;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getResultMin() {
        return resultMin;
    }

    public void setResultMin(String resultMin) {
        this.resultMin = resultMin;
    }

    public String getResultMax() {
        return resultMax;
    }

    public void setResultMax(String resultMax) {
        this.resultMax = resultMax;
    }
}
