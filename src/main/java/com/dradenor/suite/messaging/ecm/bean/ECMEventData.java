/*
 * Describes one contract carried in an ECM updated event: its uuid and number, title, type,
 * status, validity period, region, references to supplier, material group and organization, a
 * contact and a link. JAXB writes each field as an element named after it. A null field is left
 * out.
 */
package com.dradenor.suite.messaging.ecm.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One contract of the ECM system, as carried in an ECM updated event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ecmEventData", namespace = Definitions.MESSAGING_ECM_NAMESPACE)
public class ECMEventData {

    private String uuid;
    /**
     * Boxed, so a contract without a number is sent with the element missing instead of as zero.
     */
    private Long number;
    private String title;
    private String type;
    private String status;
    /**
     * JAXB writes a java.util.Date as an xsd dateTime by default, so the time of day is carried.
     * Nothing here checks that validFrom comes before validUntil.
     */
    private Date validFrom;
    private Date validUntil;
    private String region;
    /**
     * Supplier, material group and organization are given by uuid only. A receiver must resolve
     * them itself.
     */
    private String supplierUuid;
    private String materialGroupUuid;
    private String organizationUuid;
    private String contact;
    /**
     * Kept as a plain string. Nothing checks that it is a well-formed URL.
     */
    private String url;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Date validUntil) {
        this.validUntil = validUntil;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSupplierUuid() {
        return supplierUuid;
    }

    public void setSupplierUuid(String supplierUuid) {
        this.supplierUuid = supplierUuid;
    }

    public String getMaterialGroupUuid() {
        return materialGroupUuid;
    }

    public void setMaterialGroupUuid(String materialGroupUuid) {
        this.materialGroupUuid = materialGroupUuid;
    }

    public String getOrganizationUuid() {
        return organizationUuid;
    }

    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
