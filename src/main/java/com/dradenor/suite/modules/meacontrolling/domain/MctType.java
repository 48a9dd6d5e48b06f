/*
 * Audited configuration entity for a measure type. It holds a multilingual name and description, a
 * workflow, a notification bundle, four scope multiplicities, two boolean flags, and owned sets of
 * maturity levels and main focuses. The maturity levels and main focuses are fully owned: cascade
 * ALL with orphan removal means removing an element from either set deletes its row. Measures that
 * reference the type are mapped read-only and loaded lazily. The unique code lives in a transient
 * UniqueCode wrapper and is persisted through the getCode and setCode property accessors.
 * getStringRepresentation returns the name's translation.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.AuditMappedBy;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * With selectBeforeUpdate, Hibernate reads the current row before updating a reattached detached
 * instance and skips the UPDATE if nothing changed.
 */
@Audited
@Entity(name = "MCT_TYPE")
@org.hibernate.annotations.Entity(selectBeforeUpdate = true)
@XGOEntity(name = "mctType", keyAttributeString = "[name]")
public class MctType extends BasicEntity implements IUniqueCodeConfigObject, IStringRepresentable, IScopeConfigurator {

    @OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "FKMCTML_TYPE_ID")
    @Fetch(value = FetchMode.SELECT)
    @AuditMappedBy(mappedBy = "type")
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @MaxCollectionSizeConstraint(maxSize = 50, entityClass = MctMaturityLevel.class)
    private Set<MctMaturityLevel> maturityLevels = new HashSet<MctMaturityLevel>();

    /**
     * Same ownership, fetching, auditing and 50-element limit as maturityLevels, applied to main
     * focuses.
     */
    @OneToMany(fetch = FetchType.EAGER, orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "FKMCTMF_TYPE_ID")
    @Fetch(value = FetchMode.SELECT)
    @AuditMappedBy(mappedBy = "type")
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @MaxCollectionSizeConstraint(maxSize = 50, entityClass = MctMainFocus.class)
    private Set<MctMainFocus> mainFocuses = new HashSet<MctMainFocus>();

    /**
     * The foreign key is owned by the measure side (insertable and updatable false), so changing
     * this set writes nothing. The set is loaded only when accessed and is not audited.
     */
    @OneToMany(fetch = FetchType.LAZY)
    @Fetch(value = FetchMode.SELECT)
    @JoinColumn(name = "FKMCTMEA_TYPE_ID", insertable = false, updatable = false)
    @Relation(relatedEntityClass = MctMeasure.class, forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @NotAudited
    private Set<MctMeasure> mctMeasures;

    /**
     * There is no cascade, so a bundle assigned here must already be persisted; a transient bundle
     * makes the flush fail.
     */
    @ManyToOne
    @JoinColumn(name = "FKMCTTYP_NBUNDLE_ID")
    private NotificationBundle notificationBundle;

    /**
     * The name row is saved and deleted together with the type, so each type needs its own
     * MctMultilanguageString instance.
     */
    @ManyToOne
    @Cascade({org.hibernate.annotations.CascadeType.PERSIST, org.hibernate.annotations.CascadeType.SAVE_UPDATE,
            org.hibernate.annotations.CascadeType.DELETE})
    @JoinColumn(name = "MCTTYP_NAME")
    private MctMultilanguageString name = new MctMultilanguageString();

    /**
     * Loaded in the same query by a join. The JPA cascades PERSIST and REMOVE plus Hibernate's
     * SAVE_UPDATE give the description the same owned lifecycle as name.
     */
    @Attribute
    @ManyToOne(fetch = FetchType.EAGER, cascade = {javax.persistence.CascadeType.PERSIST, javax.persistence.CascadeType.REMOVE})
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "MCTTYP_DESCRIPTION")
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    private MctMultilanguageString description = new MctMultilanguageString();

    @Column(name = "MCTTYP_WORKFLOW")
    @Enumerated(EnumType.STRING)
    @Attribute
    private MctWorkflow workflow;

    /**
     * Each scope multiplicity defaults to NONE and is stored by constant name. These fields are
     * public, so they can be changed without going through the setters.
     */
    @Column(name = "MCTTYP_SUPSCOPE")
    @Enumerated(EnumType.STRING)
    @Attribute
    public Multiplicity multiSupplierType = Multiplicity.NONE;

    @Column(name = "MCTTYP_ORGSCOPE")
    @Enumerated(EnumType.STRING)
    @Attribute
    public Multiplicity multiOrganizationType = Multiplicity.NONE;

    @Column(name = "MCTTYP_REGSCOPE")
    @Enumerated(EnumType.STRING)
    @Attribute
    public Multiplicity multiRegionType = Multiplicity.NONE;

    @Column(name = "MCTTYP_CATSCOPE")
    @Enumerated(EnumType.STRING)
    @Attribute
    public Multiplicity multiCategoryType = Multiplicity.NONE;

    /**
     * Both flags default to false for a newly created type.
     */
    @Column(name = "MCTTYP_USEFOCUS")
    private boolean allowFocus = false;

    @Column(name = "MCTTYP_USEMLEVEL")
    private boolean allowMatLevel = false;

    /**
     * Transient, so the UniqueCode wrapper itself is never mapped. Its code string is persisted
     * through getCode and setCode instead.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * Property access maps the wrapped code to a unique, non-null column of up to 256 characters.
     * A type cannot be saved while the code is null or duplicates another type's code.
     */
    @NotNull
    @Access(javax.persistence.AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    /**
     * Overridden only to map the inherited change date to the non-null CHANGEDATE column through
     * property access.
     */
    @Override
    @Access(javax.persistence.AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
    return super.getChangeDate();
}

    public MctWorkflow getWorkflow() {
        return workflow;
    }

    public void setWorkflow(MctWorkflow workflow) {
        this.workflow = workflow;
    }

    public NotificationBundle getNotificationBundle() {
        return notificationBundle;
    }

    public void setNotificationBundle(NotificationBundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }

    public MctMultilanguageString getName() {
        return name;
    }

    public void setName(MctMultilanguageString name) {
        this.name = name;
    }

    /**
     * The scope getters implement IScopeConfigurator and return the public fields unchanged.
     */
    @Override
    public Multiplicity getMultiSupplierType() {
        return multiSupplierType;
    }

    public void setMultiSupplierType(Multiplicity multiSupplierType) {
        this.multiSupplierType = multiSupplierType;
    }

    @Override
    public Multiplicity getMultiOrganizationType() {
        return multiOrganizationType;
    }

    public void setMultiOrganizationType(Multiplicity multiOrganizationType) {
        this.multiOrganizationType = multiOrganizationType;
    }

    @Override
    public Multiplicity getMultiRegionType() {
        return multiRegionType;
    }

    public void setMultiRegionType(Multiplicity multiRegionType) {
        this.multiRegionType = multiRegionType;
    }

    @Override
    public Multiplicity getMultiCategoryType() {
        return multiCategoryType;
    }

    public void setMultiCategoryType(Multiplicity multiCategoryType) {
        this.multiCategoryType = multiCategoryType;
    }

    public boolean isAllowFocus() {
        return allowFocus;
    }

    public void setAllowFocus(boolean allowFocus) {
        this.allowFocus = allowFocus;
    }

    public boolean isAllowMatLevel() {
        return allowMatLevel;
    }

    public void setAllowMatLevel(boolean allowMatLevel) {
        this.allowMatLevel = allowMatLevel;
    }

    public Set<MctMaturityLevel> getMaturityLevels() {
        return maturityLevels;
    }

    public void setMaturityLevels(Set<MctMaturityLevel> maturityLevels) {
        this.maturityLevels = maturityLevels;
    }

    public Set<MctMainFocus> getMainFocuses() {
        return mainFocuses;
    }

    public void setMainFocuses(Set<MctMainFocus> mainFocuses) {
        this.mainFocuses = mainFocuses;
    }

    /**
     * Delegates to the name's translation, so setting name to null makes this throw a
     * NullPointerException.
     */
    public String getStringRepresentation() {
        return getName().getTranslation();
    }

    public MctMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(MctMultilanguageString description) {
        this.description = description;
    }
}
