/*
 * Language and translated text only, with no label code, so it makes sense only inside an object
 * that names the label.
 */
package com.dradenor.suite.modules.restws.md.label.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Translation of a label into one language.
 */
@XmlType(name = "label-translation", namespace = "http://dradenor.com/suite/restws")
public class LabelTranslation extends AbstractRestObject {
    @XmlElement
    private String language;

    @XmlElement
    private String translation;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
