/*
 * Plain mutable holder of one contract's attributes, filled field by field through its setters and
 * read back through its getters. It does no checks, so any field may stay null. Every reference,
 * including the two Date objects, is kept as given rather than copied.
 */
package com.dradenor.suite.adapter.ecm.dto;

import java.util.Date;

/**
 * One contract of an ECM account, as pulled from the ECM server or read from the mock storage.
 */
public class EcmDTO {

    /**
     * accountUuid, materialGroupUuid, organizationUuid and supplierUuid are plain string
     * identifiers; none of them is parsed or validated here.
     */
    private String accountUuid;
    private String contact;
    private String materialGroupUuid;
    /**
     * Boxed, so a contract without a number stays null; a caller unboxing it into a long must
     * check for null first.
     */
    private Long number;
    private String organizationUuid;
    private String region;
    private String status;
    private String supplierUuid;
    private String title;
    private String type;
    private String url;
    private String uuid;
    /**
     * validFrom and validUntil are stored with no check of their order. The getters hand out the
     * stored Date itself, so changing the returned object changes this DTO.
     */
    private Date validFrom;
    private Date validUntil;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMaterialGroupUuid() {
        return materialGroupUuid;
    }

    public void setMaterialGroupUuid(String materialGroupUuid) {
        this.materialGroupUuid = materialGroupUuid;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public String getOrganizationUuid() {
        return organizationUuid;
    }

    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSupplierUuid() {
        return supplierUuid;
    }

    public void setSupplierUuid(String supplierUuid) {
        this.supplierUuid = supplierUuid;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
}
