/*
 * Audited SI distribution report entity holding one optional value each for STI type, region,
 * material group and organization, plus flags to include children of the chosen material group and
 * organization. Each value is stored as a one-to-many join-table set. The singular getters and
 * setters treat each set as zero or one value, while the plural accessors expose the sets for
 * persistence and copying. SIDistributionReportValidator requires the type to be set, and copy
 * gives a clone its own four sets.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("SI_DISTRIBUTION")
@XGOEntity(name = "siDistributionReport", keyAttributeString = "[title]")
public class SIDistributionReport extends SIReport {
    /**
     * Uses its own join table, separate from the one in BaseSIPortfolioReport, and is loaded
     * eagerly with a separate select.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(
            name = "PDSTI_REP_TYPE",
            joinColumns = @JoinColumn(name = "FKPDSTIREPTYPE_REP_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKPDSTIREPTYPE_TYPE_ID"))
    @AuditJoinTable(name = "AUDIT_PDSTI_REP_TYPE")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<StiType> types = new HashSet<>();

    public StiType getType() {
        // Returns null for an empty set, which the validator reports as an error; with several
        // elements the result follows hash order.
        if (types.size() > 0) {
            return types.iterator().next();
        }
        return null;
    }

    public void setType(final StiType siType) {
        // Clearing before adding keeps at most one type, and null leaves the set empty.
        types.clear();
        if (siType != null) {
            types.add(siType);
        }
    }

    /**
     * Region selection follows the same zero-or-one pattern, with eager loading and its own join
     * table.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(
            name = "PDSI_REP_REGION",
            joinColumns = @JoinColumn(name = "FKPDSIREPREGION_REP_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKPDSIREPREGION_REGION_ID"))
    @AuditJoinTable(name = "AUDIT_PDSI_REP_REGION")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Region> regions = new HashSet<>();

    public Region getRegion() {
        if (regions.size() > 0) {
            return regions.iterator().next();
        }
        return null;
    }

    public void setRegion(final Region region) {
        regions.clear();
        if (region != null) {
            regions.add(region);
        }
    }

    /**
     * Material group selection; whether the group's children are included is held separately in
     * includeMaterialGroupChildren.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(
            name = "PDSI_REP_MG",
            joinColumns = @JoinColumn(name = "FKPDSIREPMG_REP_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKPDSIREPMG_MG_ID"))
    @AuditJoinTable(name = "AUDIT_PDSI_REP_MG")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> materialGroups = new HashSet<>();

    public MaterialGroup getMaterialGroup() {
        if (materialGroups.size() > 0) {
            return materialGroups.iterator().next();
        }
        return null;
    }

    public void setMaterialGroup(final MaterialGroup materialGroup) {
        materialGroups.clear();
        if (materialGroup != null) {
            materialGroups.add(materialGroup);
        }
    }
    /**
     * Organization selection, paired with includeOrganizationChildren.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(
            name = "PDSI_REP_ORG",
            joinColumns = @JoinColumn(name = "FKPDSIREPORG_REP_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKPDSIREPORG_ORG_ID"))
    @AuditJoinTable(name = "AUDIT_PDSI_REP_ORG")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> organizations = new HashSet<>();

    public Organization getOrganization() {
        if (organizations.size() > 0) {
            return organizations.iterator().next();
        }
        return null;
    }

    public void setOrganization(final Organization organization) {
        organizations.clear();
        if (organization != null) {
            organizations.add(organization);
        }
    }

    /**
     * The column is non-null, and a primitive boolean can always supply a value.
     */
    @Column(name = "RS_SHOW_MATERIAL_GROUP", nullable = false)
    private boolean includeMaterialGroupChildren = false;

    public boolean isIncludeMaterialGroupChildren() {
        return includeMaterialGroupChildren;
    }

    public void setIncludeMaterialGroupChildren(boolean flag) {
        this.includeMaterialGroupChildren = flag;
    }

    /**
     * Without an initializer, this primitive field still starts false, the same as the
     * material-group flag.
     */
    @Column(name = "RS_SHOW_ORGANIZATION", nullable = false)
    private boolean includeOrganizationChildren;

    public boolean isIncludeOrganizationChildren() {
        return includeOrganizationChildren;
    }

    public void setIncludeOrganizationChildren(boolean includeOrganizationChildren) {
        this.includeOrganizationChildren = includeOrganizationChildren;
    }



    /**
     * Returns the live set, so changes made through it bypass the zero-or-one rule that setType
     * keeps.
     */
    public Set<StiType> getTypes() {
        return types;
    }

    /**
     * Replaces the set reference itself; copy uses this to install fresh sets on the clone.
     */
    public void setTypes(Set<StiType> types) {
        this.types = types;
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

    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    @Override
    public SIDistributionReport copy() {
        // Inherited state comes from the superclass copy. Each set is then replaced with a new
        // HashSet of the same elements, because the singular setters clear in place and shared
        // sets would let changes on the clone reach this report.
        SIDistributionReport reportClone = (SIDistributionReport) super.copy();
        reportClone.setTypes(new HashSet<>(getTypes()));
        reportClone.setRegions(new HashSet<>(getRegions()));
        reportClone.setMaterialGroups(new HashSet<>(getMaterialGroups()));
        reportClone.setOrganizations(new HashSet<>(getOrganizations()));
        return reportClone;
    }
}
