/*
 * Payload for a material group changed in the VSM system, extending EntityEventData and bound to
 * XML by field access. It carries single-valued text for name, code, key words and description,
 * plus a default locale. It also has separate translation lists for name, description and key
 * words. Every field is a plain property, and the class holds no logic linking the texts to their
 * translations.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Material group changed in the VSM system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vsmMaterialGroupExternallyUpdated", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmMaterialGroupExternallyUpdatedEventData extends EntityEventData {

    private String name;
    private String code;
    /**
     * keyWords is one string; any splitting into separate words happens outside this class.
     */
    private String keyWords;
    private String description;
    /**
     * A null value leaves the element out. When set, it is written as a nested VsmLocale element
     * with language and country.
     */
    private VsmLocale defaultLocale;
    /**
     * Each translated text has its own list of VsmMultilanguageString entries. The lists are
     * independent, so one can be null or empty while another is filled.
     */
    private List<VsmMultilanguageString> nameTranslations;
    private List<VsmMultilanguageString> descriptionTranslations;
    private List<VsmMultilanguageString> keyWordsTranslations;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VsmLocale getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(VsmLocale defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public List<VsmMultilanguageString> getNameTranslations() {
        return nameTranslations;
    }

    /**
     * Stores the given list by reference, like the other translation setters.
     */
    public void setNameTranslations(List<VsmMultilanguageString> nameTranslations) {
        this.nameTranslations = nameTranslations;
    }

    public List<VsmMultilanguageString> getDescriptionTranslations() {
        return descriptionTranslations;
    }

    public void setDescriptionTranslations(List<VsmMultilanguageString> descriptionTranslations) {
        this.descriptionTranslations = descriptionTranslations;
    }

    public List<VsmMultilanguageString> getKeyWordsTranslations() {
        return keyWordsTranslations;
    }

    public void setKeyWordsTranslations(List<VsmMultilanguageString> keyWordsTranslations) {
        this.keyWordsTranslations = keyWordsTranslations;
    }
}
