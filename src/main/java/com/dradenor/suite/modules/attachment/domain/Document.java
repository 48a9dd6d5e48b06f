/*
 * Maps an uploaded document to table DMITEM with auditing, single-table inheritance and a dynamic
 * reference to the domain object it is attached to. Besides title, description, confidentiality
 * and order number, it holds its type, embedded content data, uploader account and a delete flag.
 * The validity dates live only in memory, and copy() duplicates the dynamic reference on top of
 * the superclass copy.
 */
package com.dradenor.suite.modules.attachment.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.components.DocumentContentData;

import java.util.Date;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.envers.Audited;
import org.hibernate.validator.constraints.Length;

/**
 * Document
 */
@Audited
@Entity
@Table(name = "DMITEM")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@RelatedEntity(name = "documentAttachment", XGOClass = void.class)
public class Document extends DomainObjectVersionable {
    /**
     * Hold the property names of orderNum and uploadedDate as strings, so renaming those fields
     * requires changing these values too.
     */
    public static String ORDER_NUM_PROPERTY_NAME = "orderNum";
    public static String UPLOADED_DATE_PROPERTY_NAME = "uploadedDate";

    @Column(name = "DI_TITLE", nullable = true, length = 256)
    String title;
    @Column(name = "DI_DESCRIPTION", nullable = true, length = 256)
    String description;
    /**
     * Defaults to creation time; because it is not updatable, a later setUploadedDate change is
     * not written to the column after the first insert.
     */
    @Column(name = "DI_UPLOADDATE", nullable = false, insertable = true, updatable = false)
    Date uploadedDate = new Date();
    /**
     * A required column with no default, so orderNum must be set before the document is saved.
     */
    @Column(name = "DI_ORDER_NUM", nullable = false, updatable = true, insertable = true)
    private Integer orderNum;

    @Column(name = "validFrom")
    @Transient
    @TransientField
    Date validFrom = new Date();

    @Column(name = "validTo")
    @Transient
    @TransientField
    Date validTo = new Date();

    @Column(name = "DI_CONFIDENTIAL", nullable = false)
    boolean confidential = false; // jesli setTen  document dostepny tylko w DO
    // w ktorej linked

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FKDMITEMDMDTYPE_ID")
    /**
     * Document Type
     */
    @TransientField
    DocumentType documentType;

    @Embedded
    DocumentContentData contentData;

    /**
     * Stores the referenced domain object's class name in DI_TYPE and its ID in DI_DOID, within
     * this same table.
     */
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "domainObjectClassName", column = @Column(name = "DI_TYPE")),@AttributeOverride(name = "domainObjectId", column = @Column(name = "DI_DOID"))})
    @TransientField
    private DynamicReference dynamicReference;
    
    /**
     * The uploader is written only on insert; later changes to it stay in memory.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FKDMITEMACCOUNT_ID", insertable = true, updatable = false)
    Account uploaderAccount;

    /**
     * Stored as a non-null column, defaulting to false for new documents.
     */
    @Column(name = "DI_DELETEFLAG", nullable = false)
    private boolean deleteFlag = false;

    public Document() {
    }

    public Document(Long id) {
        super(id);
    }

    /**
     * The validation limit of 256 matches the DI_TITLE column length, so an overlong title fails
     * validation rather than at the database.
     */
    @Length(max = 256)
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Length(max = 256)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getValidFrom() {
    	return DateUtil.safeCopy(validFrom);
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
    	return DateUtil.safeCopy(validTo);
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public boolean isConfidential() {
        return confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }

    @NotNull(message = "exception.attachment.documenttype.empty")
    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public DocumentContentData getContentData() {
        return contentData;
    }

    public void setContentData(DocumentContentData contentData) {
        this.contentData = contentData;
    }

    public Date getUploadedDate() {
		return DateUtil.safeCopy(uploadedDate);
	}

	public void setUploadedDate(Date uploadedDate) {
		this.uploadedDate = uploadedDate;
	}

	public DynamicReference getDynamicReference() {
		return dynamicReference;
	}

	public void setDynamicReference(DynamicReference dynamicReference) {
		this.dynamicReference = dynamicReference;
	}

	public Account getUploaderAccount() {
        return uploaderAccount;
    }

    public void setUploaderAccount(Account uploaderAccount) {
        this.uploaderAccount = uploaderAccount;
    }

    @NotNull
    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * The superclass copy is cast to Document; the dynamic reference is then replaced by its own
     * copy() result, or left as the superclass produced it when it is null.
     */
    @Override
    public Document copy() {
        Document copyDocument = (Document) super.copy();
        if (getDynamicReference() != null) {
            copyDocument.setDynamicReference(getDynamicReference().copy());
        }
        return copyDocument;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

	
}
