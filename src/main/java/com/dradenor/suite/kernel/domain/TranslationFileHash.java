/*
 * Mapped entity with three columns, plain bean accessors and no logic; fileName and hashValue are
 * NOT NULL, so both must be set before saving or the insert fails, while processDate may stay
 * null.
 */
package com.dradenor.suite.kernel.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Record of a processed translation file: its name, the hash of its content and when it was
 * processed, so unchanged files are not processed again.
 */
@Entity(name = "TRANSLATION_FILE_HASH")
public class TranslationFileHash extends DomainObject {

    @Column(name = "FILE_NAME", nullable = false)
    private String fileName;

    /**
     * The column holds at most 128 characters, so a longer hash string cannot be stored.
     */
    @Column(name = "HASH_VALUE", length = 128, nullable = false)
    private String hashValue;

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "PROCESS_DATE")
    private Date processDate;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public Date getProcessDate() {
        return processDate;
    }

    public void setProcessDate(Date processDate) {
        this.processDate = processDate;
    }
}
