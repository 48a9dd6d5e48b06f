/*
 * Full person view: adds to KeyAttrPerson the linked organization and supplier as key-attribute
 * references, plus language, date format, number format and time zone. Organization and supplier
 * are separate fields, and each is written only when set.
 */
package com.dradenor.suite.modules.restws.person.dto;

import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Person with its organization or supplier and its default preferences.
 */
@XmlType(name = "person", namespace = "http://dradenor.com/suite/restws")
public class Person extends KeyAttrPerson {
    @XmlElement
    private KeyAttrOrganization organization;

    @XmlElement
    private KeyAttrSupplier supplier;

    @XmlElement
    private String language;

    /**
     * Formats and time zone are passed through as text; nothing here parses or checks them.
     */
    @XmlElement
    private String dateFormat;

    @XmlElement
    private String numberFormat;

    @XmlElement
    private String timeZone;

    public void setOrganization(KeyAttrOrganization organization) {
        this.organization = organization;
    }

    public void setSupplier(KeyAttrSupplier supplier) {
        this.supplier = supplier;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
