/*
 * Persists in DMCONFIGURATION, with auditing, the storage settings that document types and
 * attachment types point to: storage kind, allowed file extensions, size limits and a default
 * flag.
 */
package com.dradenor.suite.modules.attachment.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.attachment.domain.conf.DocumentExtension;
import com.dradenor.suite.modules.attachment.model.StorageType;

import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.envers.Audited;
import org.springframework.beans.factory.annotation.Required;

/**
 * Configuration for DocumentType
 */
@Audited
@Entity
@Table(name = "DMCONFIGURATION")
public class DocumentManagementConfiguration extends DomainObjectVersionable {



    /**
     * Stored as the enum constant's name, so renaming a StorageType constant breaks reading
     * existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "DC_STORAGETYPE")
    StorageType storageType;

    /**
     * Loaded lazily through join table DMCONFEXT, so reading it outside an open persistence
     * session can fail.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "DMCONFEXT",
            joinColumns = {@JoinColumn(name = "FKDMCONFEXTCONF_ID", referencedColumnName = "ID")},
            inverseJoinColumns = {@JoinColumn(name = "FKDMCONFEXTENSION_ID", referencedColumnName = "ID")})
    Collection<DocumentExtension> allowedFileExtensionList;


    /**
     * Both limits are nullable wrapper types; null means the column holds no value.
     */
    @Column(name = "DC_MAXFILESIZE")
    Long maxFileSize;

    @Column(name = "DC_MAXCAPACITY")
    Long maxCapacity;

    /**
     * A non-null column; the accessors follow the bean property name default rather than the field
     * name isDefault.
     */
    @Column(name = "DC_DEFAULT", nullable = false)
    boolean isDefault;

    public StorageType getStorageType() {
        return storageType;
    }

    @Required
    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public Collection<DocumentExtension> getAllowedFileExtensionList() {
        return allowedFileExtensionList;
    }

    public void setAllowedFileExtensionList(Collection<DocumentExtension> allowedFileExtensionList) {
        this.allowedFileExtensionList = allowedFileExtensionList;
    }

    public Long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(Long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public Long getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Long maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

}
