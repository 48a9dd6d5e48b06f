/*
 * Describes one address of a supplier event as plain strings plus a numeric vsmId. Each field is
 * marshalled by JAXB as an element of the same name. State and country each come both as a name
 * and as a code, and the address type comes as a code with a readable description.
 */
package com.dradenor.suite.messaging.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Address of a supplier event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SupplierEventDataAddress", namespace = Definitions.MESSAGING_MD_NAMESPACE)
public class SupplierEventDataAddress {

    /**
     * Long, so an address without this id is sent with the element left out, not as zero.
     */
    private Long vsmId;
    /**
     * Type code of the address; typeDescription is its readable text and is sent separately, so
     * the two may disagree.
     */
    private String type;
    private String typeDescription;
    private String street1;
    private String street2;
    private String zipCode;
    private String city;
    /**
     * State and stateCode are independent fields, as are country and countryCode. Nothing fills
     * one from the other.
     */
    private String state;
    private String stateCode;
    private String country;
    private String countryCode;
    /**
     * A region code kept next to the country. Nothing here checks that the two agree.
     */
    private String regionCode;

    public Long getVsmId() {
        return vsmId;
    }

    public void setVsmId(Long vsmId) {
        this.vsmId = vsmId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDescription() {
        return typeDescription;
    }

    public void setTypeDescription(String typeDescription) {
        this.typeDescription = typeDescription;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
