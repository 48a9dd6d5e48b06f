/*
 * Persists a standalone uploaded document in DMLOOSEDOCUMENT; unlike Document, it extends plain
 * DomainObject and has no Envers auditing. Its content data, uploader, token, stored file name,
 * upload timestamp and delete flag each map to a column or an embedded group in this one table.
 */
package com.dradenor.suite.modules.attachment.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.attachment.domain.components.DocumentContentData;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * LooseDocument is not linked to any WorkingObject.
 */
@Entity
@Table(name = "DMLOOSEDOCUMENT")
public class LooseDocument extends DomainObject {

    /**
     * Initialised to an empty instance, so getContentData returns non-null on a new object unless
     * the setter replaces it.
     */
    @Embedded
    protected DocumentContentData contentData = new DocumentContentData();

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FK_UPLOADER_ACCOUNT_ID", insertable = true, updatable = false)
    protected Account uploaderAccount;

    @Column(name = "DI_DELETEFLAG", nullable = false)
    private boolean deleteFlag = false;

    /**
     * Unique and up to 1024 characters, so two loose documents cannot share a token.
     */
    @Column(name = "DI_TOKEN", unique = true, length = 1024)
    protected String token;
    /**
     * Written only on insert; changing it later has no effect on the stored row.
     */
    @Column(name = "DI_STORED_FILE", updatable = false, length = 1024)
    protected String storedFileName;

    /**
     * Timestamp precision keeps both date and time; it defaults to creation time and, unlike
     * Document's upload date, stays updatable.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DI_UPLOADDATE", nullable = false)
    private Date uploadDate = new Date();

    public LooseDocument() {
    }

    public LooseDocument(Long id) {
        super(id);
    }

    public DocumentContentData getContentData() {
        return contentData;
    }

    public void setContentData(DocumentContentData contentData) {
        this.contentData = contentData;
    }

    public Account getUploaderAccount() {
        return uploaderAccount;
    }

    public void setUploaderAccount(Account uploaderAccount) {
        this.uploaderAccount = uploaderAccount;
    }

    public boolean isDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStoredFileName() {
        return storedFileName;
    }

    public void setStoredFileName(String storedFileName) {
        this.storedFileName = storedFileName;
    }

    public Date getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * Narrows the return type by casting the superclass copy; no field is copied beyond what the
     * superclass does.
     */
    @Override
    public LooseDocument copy() {
        LooseDocument copyDocument = (LooseDocument) super.copy();
        return copyDocument;
    }
}
