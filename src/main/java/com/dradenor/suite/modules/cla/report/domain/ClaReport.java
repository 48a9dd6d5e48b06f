/*
 * Abstract audited report base that narrows a report's scope by ClaType, Region, MaterialGroup and
 * Organization, plus two flags for including child material groups and child organizations. Each
 * dimension is persisted as a set in its own join table with an audit counterpart, yet the
 * single-value accessors treat it as holding at most one element: each setter clears the set and
 * adds the argument if it is non-null, and each getter returns the first element or null. Public
 * set accessors expose the same live collections, and copy duplicates all four sets so the copy's
 * scope can change independently.
 */
package com.dradenor.suite.modules.cla.report.domain;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.report.domain.process.Report;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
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

/**
 * 报表基类，按类型、区域、物料组和组织限定报表范围
 */
@Audited
@Entity
@XGOEntity(name = "claReport", keyAttributeString = "[title]")
public abstract class ClaReport extends Report implements IClaReport {
    /**
     * Uses the same CLA_REP_TYPE join table and AUDIT_CLA_REP_TYPE audit table as
     * ClaPortfolioReport; like the other three scope sets, it is fetched eagerly by a separate
     * select and checked by ExistsInDB in the Flush group.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CLA_REP_TYPE", joinColumns = {
            @JoinColumn(name = "FKCLAREPTYPE_REP_ID", nullable = false)}, inverseJoinColumns = {
            @JoinColumn(name = "FKCLAREPTYPE_TYPE_ID")})
    @AuditJoinTable(name = "AUDIT_CLA_REP_TYPE")
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<ClaType> types = new HashSet<>();

    /**
     * An empty set yields null; if setTypes has put several types in, the one returned follows
     * HashSet iteration order.
     */
    public ClaType getType() {
        if (types.size() > 0) {
            return types.iterator().next();
        }
        return null;
    }

    /**
     * Clearing first keeps the set at one element at most; passing null leaves it empty, so
     * getType then returns null.
     */
    public void setType(ClaType claType) {
        types.clear();
        if (claType != null) {
            types.add(claType);
        }
    }

    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CLA_REP_REGION", joinColumns = {
            @JoinColumn(name = "FKCLAREPREGION_REP_ID", nullable = false)}, inverseJoinColumns = {
            @JoinColumn(name = "FKCLAREPREGION_REGION_ID")})
    @AuditJoinTable(name = "AUDIT_CLA_REP_REGION")
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<Region> regions = new HashSet<>();

    public Region getRegion() {
        if (regions.size() > 0) {
            return regions.iterator().next();
        }
        return null;
    }

    /**
     * Follows the same clear-then-add rule as setType: for example, setRegion(a) then setRegion(b)
     * leaves only b, and setRegion(null) leaves no region.
     */
    public void setRegion(Region region) {
        regions.clear();
        if (region != null) {
            regions.add(region);
        }
    }

    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CLA_REP_MG", joinColumns = {
            @JoinColumn(name = "FKCLAREPMG_REP_ID", nullable = false)}, inverseJoinColumns = {
            @JoinColumn(name = "FKCLAREPMG_MG_ID")})
    @AuditJoinTable(name = "AUDIT_CLA_REP_MG")
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<MaterialGroup> materialGroups = new HashSet<>();

    /**
     * Returns only the stored group; this getter does not consult includeMaterialGroupChildren,
     * which is kept separately.
     */
    public MaterialGroup getMaterialGroup() {
        if (materialGroups.size() > 0) {
            return materialGroups.iterator().next();
        }
        return null;
    }

    public void setMaterialGroup(MaterialGroup materialGroup) {
        materialGroups.clear();
        if (materialGroup != null) {
            materialGroups.add(materialGroup);
        }
    }

    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CLA_REP_ORG", joinColumns = {
            @JoinColumn(name = "FKCLAREPORG_REP_ID", nullable = false)}, inverseJoinColumns = {
            @JoinColumn(name = "FKCLAREPORG_ORG_ID")})
    @AuditJoinTable(name = "AUDIT_CLA_REP_ORG")
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<Organization> organizations = new HashSet<>();

    public Organization getOrganization() {
        if (organizations.size() > 0) {
            return organizations.iterator().next();
        }
        return null;
    }

    /**
     * Replaces any previous organization, whatever value includeOrganizationChildren holds.
     */
    public void setOrganization(Organization organization) {
        organizations.clear();
        if (organization != null) {
            organizations.add(organization);
        }
    }

    /**
     * "包含下级物料组"的布尔标志，true-包含下级物料组，false-不包含下级物料组
     */
    @Column(name = "RS_SHOW_MATERIAL_GROUP", nullable = false)
    private boolean includeMaterialGroupChildren = false;

    /**
     * "包含下级组织"的布尔标志，true-包含下级组织，false-不包含下级组织
     */
    @Column(name = "RS_SHOW_ORGANIZATION", nullable = false)
    private boolean includeOrganizationChildren;

    public boolean isIncludeMaterialGroupChildren() {
        return includeMaterialGroupChildren;
    }

    public void setIncludeMaterialGroupChildren(boolean includeMaterialGroupChildren) {
        this.includeMaterialGroupChildren = includeMaterialGroupChildren;
    }

    public boolean isIncludeOrganizationChildren() {
        return includeOrganizationChildren;
    }

    public void setIncludeOrganizationChildren(boolean includeOrganizationChildren) {
        this.includeOrganizationChildren = includeOrganizationChildren;
    }

    /**
     * Returns the live set rather than a copy, so adding to it changes the persisted scope and can
     * leave getType with several candidates.
     */
    public Set<ClaType> getTypes() {
        return types;
    }

    /**
     * Stores the reference as given; it must not be null, since getType and setType call size and
     * clear on it.
     */
    public void setTypes(Set<ClaType> types) {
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

    /**
     * Copies the inherited state through super.copy, then gives each of the four scope sets a
     * fresh HashSet with the same members, so editing the copy's scope leaves the source
     * untouched; the two boolean flags are not set here.
     */
    @Override
    public ClaReport copy() {
        ClaReport report = (ClaReport) super.copy();
        report.setTypes(new HashSet<>(getTypes()));
        report.setRegions(new HashSet<>(getRegions()));
        report.setMaterialGroups(new HashSet<>(getMaterialGroups()));
        report.setOrganizations(new HashSet<>(getOrganizations()));
        return report;
    }

}
