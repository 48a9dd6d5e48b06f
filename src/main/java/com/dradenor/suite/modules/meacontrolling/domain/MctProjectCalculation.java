/*
 * JPA entity holding one project calculation's planned and actual start and end dates, its time
 * status, and four sets of linked suppliers, organizations, regions and material groups. Every
 * date accessor, getter and setter alike, passes the value through DateUtil.safeCopy. Each of the
 * four sets is stored in its own join table keyed by this calculation's id. The sets are loaded
 * eagerly with a subselect and left out of Envers audit history. The collection getters return the
 * mapped sets themselves, so callers change the persisted associations by editing those sets.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.NotAudited;

@Entity(name = "MCT_PROJCALC")
@RelatedEntity(name = "mctProjCalculation", XGOClass = MctProject.class)
public class MctProjectCalculation extends DomainObject implements IMctCalculation {

    /**
     * TemporalType.DATE stores only the calendar day, so any time of day set on these dates is
     * lost once the row is saved and reloaded; this holds for all four date fields.
     */
    @Column(name = "MCTPC_PLANSTARTDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date plannedStartDate;

    @Column(name = "MCTPC_ACTSTARTDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date actualStartDate;

    @Column(name = "MCTPC_PLANENDDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date plannedEndDate;

    @Column(name = "MCTPC_ACTENDDATE")
    @Temporal(TemporalType.DATE)
    @Attribute
    private Date actualEndDate;

    /**
     * Stored as the constant name because of EnumType.STRING, so renaming a MctTimeStatus constant
     * breaks existing rows, while reordering the constants does not.
     */
    @Column(name = "MCTPC_TIMESTATUS")
    @Enumerated(EnumType.STRING)
    @Attribute
    private MctTimeStatus timeStatus;

    /**
     * EAGER with SUBSELECT means that when several calculations are loaded together, their
     * suppliers come in one extra query instead of one per calculation. The join-side column is
     * non-null, so every link row must belong to a calculation.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "MCT_PROJCALCSUP",
        joinColumns = @JoinColumn(name = "FKMCTPROJCALCSUP_PROJCALC_ID", nullable = false),
        inverseJoinColumns = @JoinColumn(name = "FKMCTPROJCALCSUP_SUP_ID"))
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @NotAudited
    private Set<Supplier> suppliers = new HashSet<Supplier>();

    /**
     * Same mapping pattern as suppliers, through the MCT_PROJCALCORG join table.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "MCT_PROJCALCORG",
        joinColumns = @JoinColumn(name = "FKMCTPROJCALCORG_PROJCALC_ID", nullable = false),
        inverseJoinColumns = @JoinColumn(name = "FKMCTPROJCALCORG_ORG_ID"))
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @NotAudited
    private Set<Organization> organizations = new HashSet<Organization>();

    /**
     * Same mapping pattern as suppliers, through the MCT_PROJCALCREG join table.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "MCT_PROJCALCREG",
        joinColumns = @JoinColumn(name = "FKMCTPROJCALCREG_PROJCALC_ID", nullable = false),
        inverseJoinColumns = @JoinColumn(name = "FKMCTPROCALCJREG_REG_ID"))
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @NotAudited
    private Set<Region> regions = new HashSet<Region>();

    /**
     * Same mapping pattern as suppliers, through the MCT_PROJCALCMG join table.
     */
    @OneToMany(fetch = FetchType.EAGER)
    @Fetch(FetchMode.SUBSELECT)
    @JoinTable(name = "MCT_PROJCALCMG",
               joinColumns = @JoinColumn(name = "FKMCTPROJCALCMG_PROJCALC_ID", nullable = false),
               inverseJoinColumns = @JoinColumn(name = "FKMCTPROJCALCMG_MG_ID"))
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    @NotAudited
    private Set<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();

    @Override
    public Date getPlannedStartDate() {
        // The stored value goes through DateUtil.safeCopy here and in the setter; new date
        // accessors should follow the same pattern.
        return DateUtil.safeCopy(plannedStartDate);
    }

    @Override
    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    @Override
    public Date getActualStartDate() {
        return DateUtil.safeCopy(actualStartDate);
    }

    @Override
    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = DateUtil.safeCopy(actualStartDate);
    }

    @Override
    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(plannedEndDate);
    }

    @Override
    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    @Override
    public Date getActualEndDate() {
        return DateUtil.safeCopy(actualEndDate);
    }

    @Override
    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = DateUtil.safeCopy(actualEndDate);
    }

    /**
     * Returned directly with no copy, because enum constants cannot be changed.
     */
    @Override
    public MctTimeStatus getTimeStatus() {
        return timeStatus;
    }

    @Override
    public void setTimeStatus(MctTimeStatus timeStatus) {
        this.timeStatus = timeStatus;
    }

    @Override
    public MctMeasureStatus getStatus() {
        return null;
    }

    @Override
    public void setStatus(MctMeasureStatus status) {

    }

    /**
     * Returns the mapped set itself, so adding or removing suppliers through it changes what
     * Hibernate writes to MCT_PROJCALCSUP on flush.
     */
    public Set<Supplier> getSuppliers() {
        return suppliers;
    }

    /**
     * Replaces the whole tracked collection, and the join rows are rewritten to match the new set
     * on flush.
     */
    public void setSuppliers(Set<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    public Set<Region> getRegions() {
        return regions;
    }

    public void setRegions(Set<Region> regions) {
        this.regions = regions;
    }

    public Set<MaterialGroup> getMaterialGroups() {
        return materialGroups;
    }

    public void setMaterialGroups(Set<MaterialGroup> materialGroups) {
        this.materialGroups = materialGroups;
    }
}
