/*
 * Persists a document type in DMDTYPE with auditing: a multilingual name and description plus a
 * link to its document management configuration.
 */
package com.dradenor.suite.modules.attachment.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

/**
 * Type of document
 */
@Audited
@Entity
@Table(name = "DMDTYPE")
public class DocumentType extends DomainObjectVersionable {


    /**
     * A joined fetch loads the name in the same query; the cascades mean that saving, deleting or
     * refreshing the type does the same to its name string.
     */
    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @Cascade( {
            org.hibernate.annotations.CascadeType.PERSIST,
            org.hibernate.annotations.CascadeType.SAVE_UPDATE,
            org.hibernate.annotations.CascadeType.DELETE,
            org.hibernate.annotations.CascadeType.REFRESH})
    @JoinColumn(name = "ML_NAME")
    UIMultilanguageString name;

    /**
     * Uses the same mapping as name, through column ML_DESCRIPTION, so deleting the type deletes
     * this string too.
     */
    @ManyToOne
    @Fetch(FetchMode.JOIN)
    @Cascade( {
            org.hibernate.annotations.CascadeType.PERSIST,
            org.hibernate.annotations.CascadeType.SAVE_UPDATE,
            org.hibernate.annotations.CascadeType.DELETE,
            org.hibernate.annotations.CascadeType.REFRESH})
    @JoinColumn(name = "ML_DESCRIPTION")
    UIMultilanguageString description;

    /**
     * There is no cascade here: the configuration must already be persisted, and deleting the type
     * leaves it in place.
     */
    @ManyToOne(targetEntity = DocumentManagementConfiguration.class, fetch = FetchType.EAGER)
    @JoinColumn(name = "FKDMDTYPECONF_ID")
    DocumentManagementConfiguration dmc;

    public DocumentType() {
    }

    /**
     * Creates an instance bound to an existing ID, passed to the superclass.
     */
    public DocumentType(Long id) {
        super(id);
    }

    public UIMultilanguageString getName() {
        return name;
    }

    public void setName(UIMultilanguageString name) {
        this.name = name;
    }

    public UIMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(UIMultilanguageString description) {
        this.description = description;
    }

    public DocumentManagementConfiguration getDmc() {
        return dmc;
    }

    public void setDmc(DocumentManagementConfiguration dmc) {
        this.dmc = dmc;
    }
}
