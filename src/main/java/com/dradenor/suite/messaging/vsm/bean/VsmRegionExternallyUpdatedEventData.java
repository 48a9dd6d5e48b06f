/*
 * An event payload for an externally updated region, with codes, name, type, description and a
 * default locale. Its localized names are held as a wrapped list of VsmMultilanguageString
 * entries. JAXB writes the fields in a fixed propOrder under the XML type
 * vsmRegionExternallyUpdated, alongside whatever EntityEventData contributes.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityEventData;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, so parenCode here means the field written as the parentCode
 * element. Renaming a field without updating this list makes JAXB reject the context.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "vsmRegionExternallyUpdated", namespace = Definitions.MESSAGING_VSM_NAMESPACE, propOrder = {
    "parenCode",
    "name",
    "type",
    "code",
    "nameTranslations",
    "defaultLocale",
    "numericalCode",
    "description"
})
public class VsmRegionExternallyUpdatedEventData extends EntityEventData {

    // The XML element is named parentCode even though the field and its accessors are named
    // parenCode.
    @XmlElement(name = "parentCode")
    private String parenCode;
    @XmlElement(name = "name")
    private String name;
    @XmlElement(name = "type")
    private String type;
    @XmlElement(name = "code")
    private String code;
    // The wrapper writes a nameTranslations element holding one nameTranslation per list entry. A
    // null list leaves out the wrapper, and an empty list writes it with no children.
    @XmlElementWrapper(name = "nameTranslations")
    @XmlElement(name = "nameTranslation")
    private List<VsmMultilanguageString> nameTranslations;
    @XmlElement(name = "defaultLocale")
    private VsmLocale defaultLocale;
    @XmlElement(name = "numericalCode")
    private String numericalCode;
    @XmlElement(name = "description")
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    // The accessor names follow the field, not the parentCode element name.
    public String getParenCode() {
        return parenCode;
    }

    public void setParenCode(String parenCode) {
        this.parenCode = parenCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Returns the stored list itself; changes to it appear in the next marshal.
    public List<VsmMultilanguageString> getNameTranslations() {
        return nameTranslations;
    }

    public void setNameTranslations(List<VsmMultilanguageString> nameTranslations) {
        this.nameTranslations = nameTranslations;
    }

    public VsmLocale getDefaultLocale() {
        return defaultLocale;
    }

    public void setDefaultLocale(VsmLocale defaultLocale) {
        this.defaultLocale = defaultLocale;
    }

    public String getNumericalCode() {
        return numericalCode;
    }

    public void setNumericalCode(String numericalCode) {
        this.numericalCode = numericalCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
