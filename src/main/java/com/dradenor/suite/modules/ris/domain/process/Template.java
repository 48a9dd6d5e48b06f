/*
 * Configuration entity for risk processes, holding a unique code, a multilanguage title and
 * description, a type, a scorecard reference, a scope of material groups, organizations and
 * regions, and flags and a period that govern start and release. Scope is stored as sets, but the
 * single-value accessors treat each set as holding at most one entry. Suppliers and contracts are
 * always empty. The constructor gives every reference and set a fresh value and turns autoStart,
 * autoRelease and releasersMayBeAdjusted on, while active and initiatorMustBeAsReleaser start
 * false.
 */
package com.dradenor.suite.modules.ris.domain.process;

import com.google.common.collect.Iterables;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IUniqueCodeConfigObject;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.ris.domain.ScopeContainer;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;
import com.dradenor.suite.postfunction.services.IPostFunctionHolder;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Entity(name = "RIS_TEMPLATE")
@XGOEntity(name = "risTemplate", keyAttributeString = "[title]")
@Audited
public class Template extends BasicEntity
        implements IUniqueCodeConfigObject, ScopeContainer, IParticipantsSupport, IParticipantTemplatePolicyProvider, IPostFunctionHolder {

    /**
     * Transient wrapper. The CODE column is filled through the property-access getCode and setCode
     * pair below, which read and write the string held inside this wrapper.
     */
    @Attribute
    @Transient
    private UniqueCode code;

    /**
     * JPA persist and remove plus Hibernate save-update cascade here, so a new title string is
     * saved with the template and deleted along with it. The description is handled the same way.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @JoinColumn(name = "ML_TITLE")
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    private RiskMultilanguageString title;

    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.REMOVE})
    @JoinColumn(name = "ML_DESCRIPTION")
    @Fetch(FetchMode.JOIN)
    @Cascade({org.hibernate.annotations.CascadeType.SAVE_UPDATE})
    private RiskMultilanguageString description;

    /**
     * Lazy, so reading it outside an open session can fail. The existence check belongs to the
     * Flush validation group and runs only when that group is validated.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_TYPE_ID")
    @ExistsInDB(groups = {Flush.class})
    private Type type;

    /**
     * Holds the pointer rather than the scorecard. getScorecard and setScorecard convert between
     * the two.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FK_SCORECARDPTR_ID")
    @ExistsInDB(groups = {Flush.class})
    private ScorecardPointer scorecardPointer;

    @Column(name = "ACTIVE")
    private boolean active;

    /**
     * Join table with both keys non-null. Callers may fill it freely, but setMaterialGroup always
     * leaves at most one entry.
     */
    @OneToMany
    @JoinTable(name = "RIS_TEMPLATE_MGROUP", joinColumns = {
        @JoinColumn(name = "TEMPL_ID", nullable = false)}, inverseJoinColumns = {
        @JoinColumn(name = "MG_ID", nullable = false)})
    @ExistsInDB(groups = {Flush.class})
    private Set<MaterialGroup> materialGroups;

    @OneToMany
    @JoinTable(name = "RIS_TEMPLATE_ORG", joinColumns = {
        @JoinColumn(name = "TEMPL_ID", nullable = false)}, inverseJoinColumns = {
        @JoinColumn(name = "ORG_ID", nullable = false)})
    @ExistsInDB(groups = {Flush.class})
    private Set<Organization> organizations;

    @OneToMany
    @JoinTable(name = "RIS_TEMPLATE_REGION", joinColumns = {
        @JoinColumn(name = "TEMPL_ID", nullable = false)}, inverseJoinColumns = {
        @JoinColumn(name = "REG_ID", nullable = false)})
    @ExistsInDB(groups = {Flush.class})
    private Set<Region> regions;
    
  /**
   * Defaults to true in the constructor, unlike active, which stays false.
   */
  @Column(name = "AUTO_START")
    private boolean autoStart;

    @Column(name = "AUTO_RELEASE")
    private boolean autoRelease;
    
    @Column(name = "INITIATOR_AS_RELEASER")
    private boolean initiatorMustBeAsReleaser;
    
    @Column(name = "RELEASERS_MAY_BE_ADJUSTED")
    private boolean releasersMayBeAdjusted;

    /**
     * Duration and dimension stored in RELEASE_WITHIN_DUR and RELEASE_WITHIN_DIM. It starts as a
     * new TimePeriod rather than null.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "duration", column = @Column(name = "RELEASE_WITHIN_DUR")),
        @AttributeOverride(name = "dimension", column = @Column(name = "RELEASE_WITHIN_DIM"))
    })
     private TimePeriod releaseWithin;

    /**
     * code must exist before anything calls setCode, because setCode writes into the wrapper.
     */
    public Template() {
        super();
        code = new UniqueCode();
        autoStart = true;
        autoRelease = true;
        title = new RiskMultilanguageString();
        description = new RiskMultilanguageString();
        materialGroups = new HashSet<>();
        organizations = new HashSet<>();
        regions = new HashSet<>();
        releasersMayBeAdjusted = true;
        releaseWithin = new TimePeriod();
    }

    /**
     * Overridden only to map the inherited change date to a non-null CHANGEDATE column through
     * property access.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "CHANGEDATE", nullable = false)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /**
     * Hibernate reads the column through this getter and writes it through setCode, so both
     * delegate to the wrapper. The column is declared NOT NULL.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "CODE", nullable = false)
    public String getCode() {
        return code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }

    public RiskMultilanguageString getTitle() {
        return title;
    }

    public void setTitle(RiskMultilanguageString title) {
        this.title = title;
    }

    public RiskMultilanguageString getDescription() {
        return description;
    }

    public void setDescription(RiskMultilanguageString description) {
        this.description = description;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ScorecardPointer getScorecardPointer() {
        return scorecardPointer;
    }

    public void setScorecardPointer(ScorecardPointer scorecardPointer) {
        this.scorecardPointer = scorecardPointer;
    }

    /**
     * Returns null when no pointer is set; otherwise it asks the pointer for its scorecard.
     */
    public Scorecard getScorecard() {
        return scorecardPointer != null ? scorecardPointer.getScorecard() : null;
    }

    /**
     * Stores the pointer found through the scorecard's history description, not the scorecard
     * itself. Null clears the pointer.
     */
    public void setScorecard(Scorecard scorecard) {
        this.scorecardPointer = scorecard != null ? scorecard.getHistoryDescription().getHistorizableObjectPointer() : null;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Templates carry no supplier scope, so an immutable empty set is returned.
     */
    @Override
    public Set<Supplier> getSuppliers() {
        return Collections.emptySet();
    }

    /**
     * Returns the live set, so changes a caller makes go straight into the mapped collection.
     */
    @Override
    public Set<MaterialGroup> getMaterialGroups() {
        return materialGroups;
    }
    
    /**
     * Passing null would make getMaterialGroup and setMaterialGroup throw, since both use the set
     * directly.
     */
    public void setMaterialGroups(Set<MaterialGroup> materialGroups) {
        this.materialGroups = materialGroups;
    }

    @Override
    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    @Override
    public Set<Region> getRegions() {
        return regions;
    }

    public void setRegions(Set<Region> regions) {
        this.regions = regions;
    }

    
    /**
     * Returns the first element in set iteration order, or null if the set is empty. With several
     * entries, which one comes first is not defined for a hash-based set.
     */
    public MaterialGroup getMaterialGroup() {
        return Iterables.isEmpty(materialGroups) ? null : materialGroups.iterator().next();
    }

    /**
     * Clears before adding, so afterwards the set holds only the given group, or nothing for null.
     * For example, with {A, B} stored, setMaterialGroup(C) leaves {C}.
     */
    public void setMaterialGroup(MaterialGroup materialGroup) {
        materialGroups.clear();
        if (materialGroup != null) {
            materialGroups.add(materialGroup);
        }
    }

    /**
     * Same first-element rule as getMaterialGroup.
     */
    public Organization getOrganization() {
        return Iterables.isEmpty(organizations) ? null : organizations.iterator().next();
    }

    /**
     * Same clear-then-add rule as setMaterialGroup: {A, B} becomes {C}, and null empties the set.
     */
    public void setOrganization(Organization organization) {
        organizations.clear();
        if (organization != null) {
            organizations.add(organization);
        }
    }

    /**
     * Same first-element rule as getMaterialGroup.
     */
    public Region getRegion() {
        return Iterables.isEmpty(regions) ? null : regions.iterator().next();
    }

    /**
     * Same clear-then-add rule as setMaterialGroup.
     */
    public void setRegion(Region region) {
        regions.clear();
        if (region != null) {
            regions.add(region);
        }
    }
     public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /**
     * Declared by an implemented interface. It defaults to true.
     */
    @Override
    public boolean isAutoRelease() {
        return autoRelease;
    }

    public void setAutoRelease(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public TimePeriod getReleaseWithin() {
        return releaseWithin;
    }
    
    public void setReleaseWithin(TimePeriod releaseWithin) {
        this.releaseWithin = releaseWithin;
    }
  
     /**
      * Defaults to false, because the constructor leaves it unset.
      */
     public boolean isInitiatorMustBeAsReleaser() {
        return initiatorMustBeAsReleaser;
    }
    
    public void setInitiatorMustBeAsReleaser(boolean initiatorMustBeAsReleaser) {
        this.initiatorMustBeAsReleaser = initiatorMustBeAsReleaser;
    }

   /**
    * Defaults to true in the constructor.
    */
   public boolean isReleasersMayBeAdjusted() {
        return releasersMayBeAdjusted;
    }

    public void setReleasersMayBeAdjusted(boolean releasersMayBeAdjusted) {
        this.releasersMayBeAdjusted = releasersMayBeAdjusted;
    } 
    
    /**
     * Like the suppliers, this is always an immutable empty set.
     */
    @Override
    public Set<ContractInfo> getContracts() {
        return Collections.emptySet();
    }
}
