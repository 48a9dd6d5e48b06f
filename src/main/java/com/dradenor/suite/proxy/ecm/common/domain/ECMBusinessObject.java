/*
 * JPA entity storing one ECM contract, tied to the account it belongs to and optionally to a
 * supplier, material group and organization. Contract values are plain columns. Only the fields
 * marked Attribute take part in the metadata model; uuid, validUntil, region, url and the two
 * bookkeeping dates are stored only. No column or join column is declared non-nullable, so every
 * field, including the account, may be null. The key attribute is the inherited id.
 */
package com.dradenor.suite.proxy.ecm.common.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A contract of the ECM system, synchronized for an account (its ECMBusinessObjectAccount) and
 * kept until its expiration date.
 */
@Entity(name = "ECMBUSINESSOBJECT")
@XGOEntity(name = "ecmBusinessObject", keyAttributeString = "[id]")
public class ECMBusinessObject extends DomainObject {

    /**
     * Stored as a plain string with no uniqueness constraint declared, so two rows may carry the
     * same value.
     */
    @Column(name = "UUID")
    private String uuid;

    /**
     * Kept as a Long, so a missing contract number stays null rather than becoming 0.
     */
    @Attribute
    @Column(name = "CONTRACT_NUMBER")
    private Long number;

    @Attribute
    @Column(name = "TITLE")
    private String title;

    @Attribute
    @Column(name = "CONTRACT_TYPE")
    private String type;

    @Attribute
    @Column(name = "STATUS")
    private String status;

    /**
     * TIMESTAMP keeps the time of day as well as the date. validFrom is a metadata Attribute,
     * while the matching validUntil below is not.
     */
    @Attribute
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "VALIDFROM")
    private Date validFrom;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "VALIDUNTIL")
    private Date validUntil;

    @Column(name = "REGION")
    private String region;

    @Attribute
    @Column(name = "CONTACT")
    private String contact;

    @Column(name = "URL")
    private String url;

    /**
     * Unlike the timestamp of SourcingBusinessObject, this column is nullable, so a row can be
     * saved without it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "SYNC_TIMESTAMP")
    private Date timestamp;

    /**
     * Stored with time of day. The entity itself never reads or compares it, so any expiry
     * handling lies in the code that uses it.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "EXPIRATIONDATE")
    private Date expirationDate;

    /**
     * Marked TransientField for the metadata layer, but still a persisted JPA many-to-one. The
     * join column is nullable, so a contract row may exist without an account.
     */
    @TransientField
    @ManyToOne
    @JoinColumn(name = "FK_EBO_ECMBOACCOUNT_ID")
    private ECMBusinessObjectAccount ecmBusinessObjectAccount;

    /**
     * All three master-data links use the NOT_FORBIDDEN_DELETION mode and nullable join columns.
     * Each of them is optional.
     */
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ManyToOne
    @JoinColumn(name = "FK_EBO_SUPPLIER_ID")
    private Supplier supplier;

    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ManyToOne
    @JoinColumn(name = "FK_EBO_MATERIALGROUP_ID")
    private MaterialGroup materialGroup;

    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ManyToOne
    @JoinColumn(name = "FK_EBO_ORGANIZATION_ID")
    private Organization organization;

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

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * This side owns the foreign key. Setting the account here is enough for JPA to write
     * FK_EBO_ECMBOACCOUNT_ID when the entity is flushed.
     */
    public ECMBusinessObjectAccount getEcmBusinessObjectAccount() {
        return ecmBusinessObjectAccount;
    }

    public void setEcmBusinessObjectAccount(ECMBusinessObjectAccount ecmBusinessObjectAccount) {
        this.ecmBusinessObjectAccount = ecmBusinessObjectAccount;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public MaterialGroup getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(MaterialGroup materialGroup) {
        this.materialGroup = materialGroup;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
