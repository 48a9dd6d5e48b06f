/*
 * Audited, persisted settings for an external system: a unique code, a name, a description and the
 * organisations linked to it through a join table. The code lives in a UniqueCode holder that is
 * not mapped itself. It reaches the ES_CODE column through getCode and setCode with property
 * access, so the mapper reads and writes it only via those two methods. Organisations load eagerly
 * in a separate query, and their join table has its own audit table. Import refers to this entity
 * through its externalSystem relation.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Einstellungen für externe Systeme.
 * 
 */
@Entity(name = "EXT_SYSTEM")
@Audited
@XGOEntity(
    name = "extSystem",
    keyAttributeString = "[code], [name]" )
public class ExternalSystem extends BasicEntity {

    /**
     * Created up front so that getCode and setCode, which both delegate to this holder, never meet
     * a null reference.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    @Column(name = "ES_NAME", length = 50)
    private String name = null;

    @Column(name = "ES_DESCRIPTION", length = 200)
    private String description = null;

    /**
     * The set is loaded eagerly, but FetchMode.SELECT fetches it with a second query instead of a
     * join. The audit join table reuses ORG_ID as its inverse column.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SELECT)
    @JoinTable(
        name = "EXT_SYSTEM_ORG",
        joinColumns = @JoinColumn(
            name = "EXT_SYSTEM_ID",
            nullable = false ),
        inverseJoinColumns = @JoinColumn(
            name = "ORG_ID" ) )
    @AuditJoinTable(name = "AUDIT_EXT_SYSTEM_ORG",
        inverseJoinColumns = @JoinColumn(name = "ORG_ID") )
    private Set<Organization> organisations = new HashSet<Organization>();

    /**
     * Organisationen für dieses ExternalSystem.
     * 
     * @return die Organisationen
     */
    public Set<Organization> getOrganisations() {
        return organisations;
    }

    /**
     * Replaces the whole set reference with the one given, null included, rather than copying its
     * elements into the existing set.
     */
    public void setOrganisations(Set<Organization> organisations) {
        this.organisations = organisations;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Overridden to map the inherited change date onto the non-null CHANGEDATE column with
     * property access. The value itself still comes from the superclass.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @TransientField
    public Date getChangeDate() {
        return super.getChangeDate();
    }


    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "ES_CODE", unique = true, length = 50)
    public String getCode() {
        return code.getCode();
    }

    /**
     * Setzt den Code des externen Systems.
     * 
     * @param code Der Code des externen Systems.
     */
    public void setCode(String code) {
        this.code.setCode(code);
    }
}
