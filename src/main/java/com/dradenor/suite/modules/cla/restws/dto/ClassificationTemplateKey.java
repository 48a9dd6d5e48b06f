/*
 * JAXB type that identifies a classification template in the CLA REST namespace by code and title.
 * Both may be sent as nil when absent.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifying fields for a classification template: code and title.
 */
@XmlType(name = "classification-template-key", namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationTemplateKey extends EntityRestObject {

    /**
     * Nillable, so a key given by title alone can be expressed, and nothing here requires either
     * field.
     */
    @XmlElement(nillable = true)
    private String code;

    @XmlElement(nillable = true)
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
