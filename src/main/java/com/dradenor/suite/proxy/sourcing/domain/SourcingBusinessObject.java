/*
 * JPA entity storing one sourcing event. It must belong to a SourcingBusinessObjectAccount and may
 * link to a supplier and a material group. Title, type, style, open and close time and status are
 * metadata Attribute fields, while link, timestamp and expiration date are stored only. The
 * database requires an account and a timestamp on every row; everything else may be null.
 */
package com.dradenor.suite.proxy.sourcing.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.ForeignKey;

/**
 * One sourcing event (RFx) of a supplier, as pulled from the sourcing system for one account and
 * kept until its expiration date.
 */
@Entity(name = "SourcingBusinessObject")
@XGOEntity(name = "sourcingBusinessObject", keyAttributeString = "[id]")
public class SourcingBusinessObject extends BasicEntity {

    /**
     * nullable = false makes the owning account mandatory, so flushing a row without one fails at
     * the database. TransientField marks it for the metadata layer while JPA still maps it.
     */
    @TransientField
    @ManyToOne
    @JoinColumn(name = "FK_SBO_SBOA_ID", nullable = false)
    private SourcingBusinessObjectAccount sourcingBusinessObjectAccount;

    /**
     * Length 2000 widens the column beyond the JPA default of 255, as for the link below. Type,
     * style and status keep the default.
     */
    @Attribute
    @Column(name = "SBO_Title", length = 2000)
    private String title;

    @Attribute
    @Column(name = "SBO_Type")
    private String type;

    @Attribute
    @Column(name = "SBO_Style")
    private String style;

    /**
     * No Temporal annotation is given on the dates, so how they are stored is left to the
     * persistence provider's default for java.util.Date.
     */
    @Attribute
    @Column(name = "SBO_OpenTime")
    private Date openTime;

    @Attribute
    @Column(name = "SBO_CloseTime")
    private Date closeTime;

    @Attribute
    @Column(name = "SBO_Status")
    private String status;

    @Column(name = "SBO_Link", length = 2000)
    private String link;

    /**
     * Required column: a timestamp must be set before the object is first flushed, or the insert
     * fails.
     */
    @Column(name = "SBO_Timestamp", nullable = false)
    private Date timestamp;

    @Column(name = "SBO_ExpirationDate")
    private Date expirationDate;

    /**
     * The ForeignKey annotation gives the constraint the fixed name FKSBOSUPPLIER instead of a
     * generated one. The material group link does the same with FKSBOCAT.
     */
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ManyToOne
    @JoinColumn(name = "SupplierID")
    @ForeignKey(name = "FKSBOSUPPLIER")
    private Supplier supplier;

    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @ManyToOne
    @JoinColumn(name = "MaterialGroupID")
    @ForeignKey(name = "FKSBOCAT")
    private MaterialGroup materialGroup;

    public SourcingBusinessObjectAccount getSourcingBusinessObjectAccount() {
        return sourcingBusinessObjectAccount;
    }

    /**
     * The many-to-one side owns FK_SBO_SBOA_ID, so setting the account here is what JPA persists.
     * Passing null makes the next flush fail the non-null constraint.
     */
    public void setSourcingBusinessObjectAccount(SourcingBusinessObjectAccount sourcingBusinessObjectAccount) {
        this.sourcingBusinessObjectAccount = sourcingBusinessObjectAccount;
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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Date getOpenTime() {
        return openTime;
    }

    public void setOpenTime(Date openTime) {
        this.openTime = openTime;
    }

    public Date getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Date closeTime) {
        this.closeTime = closeTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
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
}
