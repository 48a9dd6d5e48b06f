/*
 * Persists, in table DMATYPE with Envers auditing, which document type applies to which supported
 * business entities and under which document management configuration. All three associations are
 * loaded eagerly, so reading an AttachmentType also brings its type, supports and configuration.
 */
package com.dradenor.suite.modules.attachment.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.attachment.domain.conf.DocumentSupport;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.envers.Audited;

/**
 * Relationship entity between <code>DocumentType</code> and business entities
 */
@Audited
@Entity
@Table(name = "DMATYPE")
public class AttachmentType extends DomainObjectVersionable {
    // Document type
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FKDMADMDTYPE_ID")
    DocumentType documentType;
    /**
     * Links are stored in join table DMATYPESUPPORT, one row per pair of this type's ID and a
     * DocumentSupport ID; as a Set, the same support appears once.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "DMATYPESUPPORT", joinColumns = @JoinColumn(name = "FKDMATSTYPE_ID", referencedColumnName = "ID"), inverseJoinColumns = @JoinColumn(name = "FKDMATSSUPPORT_ID", referencedColumnName = "ID"))
    Set<DocumentSupport> supportedBusinessEntities;
    /**
     * The configuration is referenced through its own column FKDMATYPECONF_ID, independent of the
     * configuration held by the document type.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FKDMATYPECONF_ID")
    DocumentManagementConfiguration documentManagementConfiguration;

    public AttachmentType() {
    }

    /**
     * Creates an instance bound to an existing ID, passed to the superclass.
     */
    public AttachmentType(Long id) {
        super(id);
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public Set<DocumentSupport> getSupportedBusinessEntities() {
        return supportedBusinessEntities;
    }

    public void setSupportedBusinessEntities(Set<DocumentSupport> supportedBusinessEntities) {
        this.supportedBusinessEntities = supportedBusinessEntities;
    }

    public DocumentManagementConfiguration getDocumentManagementConfiguration() {
        return documentManagementConfiguration;
    }

    public void setDocumentManagementConfiguration(DocumentManagementConfiguration documentManagementConfiguration) {
        this.documentManagementConfiguration = documentManagementConfiguration;
    }
}
