/*
 * Pairs a VsmLocale with translated text. VsmRegionExternallyUpdatedEventData uses it for each
 * entry in its name translation list, and it is bound under the XML type VsmMultilanguageString.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder puts the locale element before the translation element when marshalling.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "VsmMultilanguageString", namespace = Definitions.MESSAGING_VSM_NAMESPACE, propOrder = {"locale", "translation"})
public class VsmMultilanguageString implements IEventData {

    // Either element may be missing from incoming XML, which leaves the field null.
    @XmlElement(name = "locale")
    private VsmLocale locale;
    @XmlElement(name = "translation")
    private String translation;

    public VsmLocale getLocale() {
        return locale;
    }

    public void setLocale(VsmLocale locale) {
        this.locale = locale;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

}
