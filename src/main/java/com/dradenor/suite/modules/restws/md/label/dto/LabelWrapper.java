/*
 * JAXB type describing one label code together with its translations across languages, as filled
 * by the single-label endpoint.
 */
package com.dradenor.suite.modules.restws.md.label.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(
        name = "label-wrapper",
        namespace = "http://vendor.example/suite/restws"
)
public class LabelWrapper extends EntityRestObject {

    /**
     * Marked non-nillable, so a null code is left out instead of being written as nil;
     * executeGetItem sets it before serialising.
     */
    @XmlElement(
            name = "code",
            nillable = false
    )
    private String code;

    /**
     * Written as a translations element with one translation child per language; a null list
     * becomes a nil element.
     */
    @XmlElementWrapper(
            name = "translations",
            nillable = true
    )
    @XmlElement(
            name = "translation"
    )
    private List<LabelTranslation> translations;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<LabelTranslation> getTranslations() {
        return translations;
    }

    public void setTranslations(List<LabelTranslation> translations) {
        this.translations = translations;
    }
}
