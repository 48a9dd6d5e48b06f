/*
 * Payload for an organization changed in the VSM system, extending EntityWithUuidEventData and
 * bound to XML by field access. Besides identity and its parent link, it carries contact details,
 * a street address and a separate post office box address. A deleted flag travels in the same
 * message type that carries the other changes.
 */
package com.dradenor.suite.messaging.vsm.bean;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Organization changed in the VSM system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vsmOrganizationExternallyUpdated", namespace = Definitions.MESSAGING_VSM_NAMESPACE)
public class VsmOrganizationExternallyUpdatedEventData extends EntityWithUuidEventData {

    /**
     * Links the organization to its parent by uuid; the parent's own data is not embedded.
     */
    private String parentUuid;
    /**
     * A primitive boolean is always written. A message without a deleted element unmarshals as
     * false, so a missing flag reads as not deleted.
     */
    private boolean deleted;
    private String name;
    private String code;
    private String additionalCode;
    private String description;
    private String email;
    private String website;
    private String phone;
    private String fax;
    /**
     * Street address: street and street2 are two address lines, followed by zip, city, country
     * code and a state referenced by uuid.
     */
    private String street;
    private String street2;
    private String zip;
    private String city;
    private String countryCode;
    private String stateUuid;
    /**
     * Post office box address, kept apart from the street address with its own zip and city.
     */
    private String poBox;
    private String poBoxZip;
    private String poBoxCity;

    /**
     * JAXB uses this no-argument constructor when unmarshalling.
     */
    public VsmOrganizationExternallyUpdatedEventData() {
    }

    /**
     * Hands the uuid to the base class. All other fields stay null, and deleted stays false, until
     * they are set.
     */
    public VsmOrganizationExternallyUpdatedEventData(String uuid) {
        super(uuid);
    }

    public String getParentUuid() {
        return parentUuid;
    }

    public void setParentUuid(String parentUuid) {
        this.parentUuid = parentUuid;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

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

    public String getAdditionalCode() {
        return additionalCode;
    }

    public void setAdditionalCode(String additionalCode) {
        this.additionalCode = additionalCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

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

    public String getStateUuid() {
        return stateUuid;
    }

    public void setStateUuid(String stateUuid) {
        this.stateUuid = stateUuid;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getPoBoxZip() {
        return poBoxZip;
    }

    public void setPoBoxZip(String poBoxZip) {
        this.poBoxZip = poBoxZip;
    }

    public String getPoBoxCity() {
        return poBoxCity;
    }

    public void setPoBoxCity(String poBoxCity) {
        this.poBoxCity = poBoxCity;
    }
}
