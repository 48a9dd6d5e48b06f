/*
 * Holds a person's postal address as plain strings, with a separate PO box set (box, zip, city)
 * beside the street address. With field access each field name is also its XML element name, so
 * renaming a field changes the message format.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Address of a person, with its PO box.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AddressEventData", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class AddressEventData {

    private String street;
    private String street2;
    private String zip;
    private String city;
    /**
     * Codes are kept as given. Nothing here checks their format or that the state belongs to the
     * country.
     */
    private String countryCode;
    private String stateCode;
    /**
     * The PO box fields are independent of the street fields. Any of them may be null and is then
     * left out of the XML.
     */
    private String poBox;
    private String poZip;
    private String poCity;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getPoZip() {
        return poZip;
    }

    public void setPoZip(String poZip) {
        this.poZip = poZip;
    }

    public String getPoCity() {
        return poCity;
    }

    public void setPoCity(String poCity) {
        this.poCity = poCity;
    }
}
