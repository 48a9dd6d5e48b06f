/*
 * Language and country pair used as a field-bound JAXB type. It has no root element, so it is
 * written only inside enclosing messages, such as a material group's default locale.
 */
package com.dradenor.suite.messaging.vsm.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Locale of the VSM system: language and country.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VsmLocale", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmLocale {

    private String language;
    private String country;

    /**
     * JAXB uses this no-argument constructor to instantiate the class while unmarshalling.
     */
    public VsmLocale() {
    }

    /**
     * Sets both parts at once; neither value is checked.
     */
    public VsmLocale(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
