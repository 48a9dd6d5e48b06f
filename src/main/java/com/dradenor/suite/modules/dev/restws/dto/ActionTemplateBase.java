/*
 * Serializes a short action template form as the XML type action-template-base, adding a title and
 * a code to the EntityRestObject base.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An action template reduced to its id, translated title and code.
 */
@XmlType(name = "action-template-base", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class ActionTemplateBase extends EntityRestObject {

    @XmlElement
    private String title;

    /**
     * Nillable, so a null code is written as an element marked xsi:nil instead of being left out,
     * unlike a null title.
     */
    @XmlElement(nillable = true)
    private String code;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
