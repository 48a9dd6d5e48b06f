/*
 * Minimal category reference for REST output: VSM id, code and display name on top of the
 * inherited entity fields, filled by the category converter.
 */
package com.dradenor.suite.modules.restws.md.category.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Category key attributes.
 */
@XmlType(name = "key-attr-category", namespace = "http://dradenor.com/suite/restws")
public class KeyAttrCategory extends EntityRestObject {
    @XmlElement
    private String vsmId;

    @XmlElement
    private String slmCode;

    @XmlElement
    private String name;

    /**
     * VSM id and code have getters while name is write-only in Java; JAXB still writes all three
     * through the annotated fields.
     */
    public String getVsmId() {
        return vsmId;
    }

    public void setVsmId(String vsmId) {
        this.vsmId = vsmId;
    }

    public String getSlmCode() {
        return slmCode;
    }

    public void setSlmCode(String slmCode) {
        this.slmCode = slmCode;
    }

    public void setName(String name) {
        this.name = name;
    }
}
