/*
 * Flat record pairing a label code with one language and its translated text, written as three XML
 * elements. It only carries data: values come in through setters and JAXB writes the annotated
 * fields.
 */
package com.dradenor.suite.modules.restws.md.label.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One label code translated into one language.
 */
@XmlType(name = "label", namespace = "http://dradenor.com/suite/restws")
public class Label extends EntityRestObject {
    @XmlElement
    private String code;

    @XmlElement
    private String translation;

    @XmlElement
    private String language;

    public void setCode(String code) {
        this.code = code;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
