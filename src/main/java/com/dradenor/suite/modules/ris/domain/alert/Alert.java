/*
 * Persists an alert as an Envers-audited JPA entity. It holds a title, description, type,
 * importance and status, links to an alert definition, assessment, change record and updating
 * account, and a scope. The scope spans supplier, material group, organization and region join
 * tables plus an unaudited contract element collection. The unique code lives in a transient
 * UniqueCode holder but is mapped to the code column through property access on getCode and
 * setCode. Scope getters return the mapped sets themselves, so changes made through them are what
 * gets persisted, while currentResult is kept only in memory.
 */
package com.dradenor.suite.modules.ris.domain.alert;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.process.RiskResult;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

@Entity(name = "RIS_ALERT")
@XGOEntity(name = "risAlert",
        keyAttributeString = "[code], [title]")
@Audited
public class Alert extends BasicEntity implements IUniqueCodeBusinessObject, ScopeContainer {
    /**
     * Alert code.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        // The UniqueCode holder is created with the entity and never replaced in this class.
        // Hibernate reads and writes the code column through this delegation by property access.
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * The title is fetched eagerly by join. Persist, remove and Hibernate SAVE_UPDATE cascades
     * mean saving or deleting the alert also saves or deletes its title string.
     */
    @ManyToOne(targetEntity = RiskMultilanguageString.class, fetch = FetchType.EAGER,
            cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @JoinColumn(name = "ML_TITLE", updatable = true, nullable = true)
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString title;

    /**
     * New alerts start as RED, NOT_CLASSIFIED and ACTIVE. These enums are stored by name, so
     * renaming a constant no longer matches stored rows.
     */
    @Column(name = "TYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertType type = AlertType.RED;

    @Column(name = "IMPORTANCE", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertImportance importance = AlertImportance.NOT_CLASSIFIED;

    /**
     * Mapped like the title, with the same eager join fetch and cascades.
     */
    @ManyToOne(targetEntity = RiskMultilanguageString.class, fetch = FetchType.EAGER,
            cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @JoinColumn(name = "ML_DESCRIPTION", updatable = true, nullable = true)
    @Fetch(FetchMode.JOIN)
    @Cascade(value = org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private RiskMultilanguageString description;

    /**
     * Each scope dimension uses its own join table keyed by FK_ALERT_ID and a matching audit join
     * table, so Envers records scope changes. All four are fetched eagerly.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "RIS_ALERT_SUP",
            inverseJoinColumns = {@JoinColumn(name = "FK_SUP_ID")},
            joinColumns = {@JoinColumn(name = "FK_ALERT_ID", nullable = false)})
    @AuditJoinTable(name = "AUDIT_RIS_ALERT_SUP",
            inverseJoinColumns = @JoinColumn(name = "FK_SUP_ID"))
    private Set<Supplier> suppliers = new HashSet<Supplier>();

    @OneToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "RIS_ALERT_MG",
            inverseJoinColumns = {@JoinColumn(name = "FK_MG_ID")},
            joinColumns = {@JoinColumn(name = "FK_ALERT_ID", nullable = false)})
    @AuditJoinTable(name = "AUDIT_RIS_ALERT_MG",
            inverseJoinColumns = @JoinColumn(name = "FK_MG_ID"))
    private Set<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();

    @OneToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "RIS_ALERT_ORG",
            inverseJoinColumns = {@JoinColumn(name = "FK_ORG_ID")},
            joinColumns = {@JoinColumn(name = "FK_ALERT_ID", nullable = false)})
    @AuditJoinTable(name = "AUDIT_RIS_ALERT_ORG",
            inverseJoinColumns = @JoinColumn(name = "FK_ORG_ID"))
    private Set<Organization> organizations = new HashSet<Organization>();

    @OneToMany(fetch = FetchType.EAGER)
    @JoinTable(name = "RIS_ALERT_REGION",
            inverseJoinColumns = {@JoinColumn(name = "FK_REGION_ID")},
            joinColumns = {@JoinColumn(name = "FK_ALERT_ID", nullable = false)})
    @AuditJoinTable(name = "AUDIT_RIS_ALERT_REGION",
            inverseJoinColumns = @JoinColumn(name = "FK_REGION_ID"))
    private Set<Region> regions = new HashSet<Region>();

    /**
     * Contracts are stored as embedded values in RIS_ALERT_CONTRACT and loaded by a subselect.
     * They are excluded from auditing and marked TransientField, and their uuid attribute is
     * mapped to the UUID column.
     */
    @ElementCollection
    @CollectionTable(name = "RIS_ALERT_CONTRACT", joinColumns = {@JoinColumn(name = "ALERT_ID")})
    @Fetch(FetchMode.SUBSELECT)
    @NotAudited
    @TransientField
    @AttributeOverride(name = "uuid", column = @Column(name = "UUID"))
    private Set<ContractInfo> contracts = new HashSet<ContractInfo>();

    @Column(name = "STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertStatus status = AlertStatus.ACTIVE;

    /**
     * Lazy links: reading them outside an open Hibernate session can fail with a lazy
     * initialization error.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_ALERTDEF_ID")
    private AlertDefinition alertDefinition;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_ASSESSMENT_ID")
    private Assessment assessment;

    @Column(name = "TRIGGER_DEFINITION", length = 50)
    @Enumerated(EnumType.STRING)
    private AlertTriggerType triggerDefinition;

    /**
     * CascadeType.ALL passes every persistence operation on the alert, removal included, on to its
     * change record.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "FK_CHANGE_RECORD_ID")
    private ChangeRecord changeRecord;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_ACCOUNT_ID")
    private Account updatedBy;

    @Column(name = "UPDATEDON")
    private Date updatedOn;

    @Column(name = "CREATEDDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    /**
     * Not a column itself; the code column is mapped through getCode.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Getters/setters
     */

    public RiskMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(final RiskMultilanguageString title) {
        this.title = title;
    }

    public AlertImportance getImportance() {
        return importance;
    }

    public void setImportance(final AlertImportance importance) {
        this.importance = importance;
    }

    public AlertType getType() {
        return type;
    }

    public void setType(final AlertType type) {
        this.type = type;
    }

    public RiskMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(final RiskMultilanguageString description) {
        this.description = description;
    }

    public AlertTriggerType getTriggerDefinition() {
        return triggerDefinition;
    }

    public void setTriggerDefinition(AlertTriggerType triggerDefinition) {
        this.triggerDefinition = triggerDefinition;
    }

    public AlertDefinition getAlertDefinition() {
        return alertDefinition;
    }

    public void setAlertDefinition(final AlertDefinition alertDefinition) {
        this.alertDefinition = alertDefinition;
    }

    public Date getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(final Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public void setAssessment(final Assessment assessment) {
        this.assessment = assessment;
    }

    public ChangeRecord getChangeRecord() {
        return changeRecord;
    }

    public void setChangeRecord(final ChangeRecord changeRecord) {
        this.changeRecord = changeRecord;
    }

    public Account getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(final Account updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(final Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public Set<Supplier> getSuppliers() {
        return suppliers;
    }

    /**
     * Scope setters replace the whole set instance rather than copying into the existing one, so
     * passing null leaves that scope set null.
     */
    public void setSuppliers(Set<Supplier> scopeSuppliers) {
        suppliers = scopeSuppliers;
    }

    @Override
    public Set<MaterialGroup> getMaterialGroups() {
        return materialGroups;
    }

    public void setMaterialGroups(Set<MaterialGroup> scopeMaterialGroups) {
        materialGroups = scopeMaterialGroups;
    }

    @Override
    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> scopeOrganizations) {
        organizations = scopeOrganizations;
    }

    @Override
    public Set<Region> getRegions() {
        return regions;
    }

    public void setRegions(Set<Region> scopeRegions) {
        regions = scopeRegions;
    }

    @Override
    public Set<ContractInfo> getContracts() {
        return contracts;
    }

    public void setContracts(Set<ContractInfo> contracts) {
        this.contracts = contracts;
    }

    /**
     * Overridden to map the inherited change date to a non-null CHANGEDATE column through property
     * access.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    public AlertStatus getStatus() {
        return status;
    }

    public void setStatus(final AlertStatus status) {
        this.status = status;
    }

    /*
    * Transient attributes
     */
    @Transient
    @TransientField
    private RiskResult currentResult;

    /**
     * currentResult is neither persisted nor audited; it is null on a freshly loaded alert until
     * set at runtime.
     */
    public RiskResult getCurrentResult() {
        return currentResult;
    }

    public void setCurrentResult(RiskResult currentResult) {
        this.currentResult = currentResult;
    }
}
