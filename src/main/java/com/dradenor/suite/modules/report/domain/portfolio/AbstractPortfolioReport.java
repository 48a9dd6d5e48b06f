/*
 * Holds the persisted settings of a portfolio report that compares an X object, which subclasses
 * supply, with a Y object and filters by region, material group and organization. The Y object
 * lives only in memory. Its id and class name are stored in two required columns and kept in step
 * by its accessors. Region, material group and organization are each mapped as a join-table set
 * but exposed as a single value. Aggregation and sorting choices are stored as enum names, and
 * copy extends the base report copy with fresh filter sets.
 */
package com.dradenor.suite.modules.report.domain.portfolio;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.domain.process.Report;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * Shares the report table and audit history of its parent entity; subclasses decide where the X
 * object comes from.
 */
@Entity
@Audited
public abstract class AbstractPortfolioReport extends Report implements IPortfolioReport {
    public abstract @Override IDomainObject getObjectX();

    public abstract void setObjectX(IDomainObject objectX);

    /**
     * Not mapped: only objectYId and objectYclassName reach the database, so after a load this
     * stays null until setObjectY is called.
     */
    @Transient
    @TransientField
    private IDomainObject objectY;

    @Column(name = "YPORTFOLEO_ID", nullable = false)
    private Long objectYId;

    @Column(name = "YPORTFOLEO_CLASS", nullable = false)
    private String objectYclassName;

    /**
     * Returns the in-memory object. If it is set while both stored fields are still null, it fills
     * them from the object first. When either stored field already holds a value, nothing is
     * overwritten here.
     */
    @Override
    public IDomainObject getObjectY() {
        if (objectY != null && objectYId == null && objectYclassName == null) {
            objectYId = objectY.getId();
            objectYclassName = objectY.getClass().getName();
        }
        return this.objectY;
    }

    @Override
    public void setObjectY(IDomainObject objectY) {
        this.objectY = objectY;
        // A null argument clears the object but leaves the stored id and class name as they were.
        if (objectY != null) {
            objectYId = objectY.getId();
            objectYclassName = objectY.getClass().getName();
        }
    }

    @Override
    public Long getObjectYId() {
        return objectYId;
    }

    /**
     * While an object is set, the argument is ignored and the id is taken from the object, so the
     * column cannot disagree with it; with no object, the argument is stored as given.
     */
    public void setObjectYId(Long objectYId) {
        if (objectY != null) {
            this.objectYId = objectY.getId();
        } else {
            this.objectYId = objectYId;
        }
    }

    @Override
    public String getObjectYClassName() {
        return objectYclassName;
    }

    /**
     * Same rule as setObjectYId: an attached object wins over the argument, and the name of its
     * runtime class is stored instead.
     */
    public void setObjectYClassName(String objectYclassName) {
        if (objectY != null) {
            this.objectYclassName = objectY.getClass().getName();
        } else {
            this.objectYclassName = objectYclassName;
        }
    }

    /**
     * Stored by enum name rather than ordinal, so reordering the enum constants does not change
     * what saved rows mean; new reports start at HIGHEST.
     */
    @Column(name = "RS_AGGREGATION_X")
    @Enumerated(EnumType.STRING)
    @Attribute
    private PortfolioReportAggregationType aggregationX = PortfolioReportAggregationType.HIGHEST;

    @Override
    public PortfolioReportAggregationType getAggregationX() {
        return aggregationX;
    }

    public void setAggregationX(PortfolioReportAggregationType aggregationX) {
        this.aggregationX = aggregationX;
    }

    @Column(name = "RS_SORTING_X")
    @Enumerated(EnumType.STRING)
    @Attribute
    private PortfolioReportSortingType sortingX = PortfolioReportSortingType.HIGHEST;

    @Column(name = "RS_AGGREGATION_Y")
    @Enumerated(EnumType.STRING)
    @Attribute
    private PortfolioReportAggregationType aggregationY = PortfolioReportAggregationType.HIGHEST;

    /**
     * Unlike the other three choices, Y sorting has no default and stays null until set.
     */
    @Column(name = "RS_SORTING_Y")
    @Enumerated(EnumType.STRING)
    @Attribute
    private PortfolioReportSortingType sortingY = null;

    @Override
    public PortfolioReportSortingType getSortingX() {
        return sortingX;
    }

    public void setSortingX(PortfolioReportSortingType sortingX) {
        this.sortingX = sortingX;
    }

    @Override
    public PortfolioReportAggregationType getAggregationY() {
        return aggregationY;
    }

    public void setAggregationY(PortfolioReportAggregationType aggregationY) {
        this.aggregationY = aggregationY;
    }

    public PortfolioReportSortingType getSortingY() {
        return sortingY;
    }

    public void setSortingY(PortfolioReportSortingType sortingY) {
        this.sortingY = sortingY;
    }

    /**
     * Loaded eagerly with a separate select rather than a join. Each element is checked against
     * the database only in the Flush validation group, and link-table changes are audited in their
     * own table.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "PRT_REP_REGION", joinColumns = {
            @JoinColumn(name = "FKPRTREPREGION_REP_ID", nullable = false)
    }, inverseJoinColumns = {
            @JoinColumn(name = "FKPRTREPREGION_REGION_ID")
    })
    @AuditJoinTable(name = "AUDIT_PRT_REP_REGION")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Region> regions = new HashSet<>();

    /**
     * Treats the set as holding at most one region and returns its first element, or null when it
     * is empty. If setRegions put in more than one region, which one comes back depends on HashSet
     * iteration order.
     */
    @Override
    public Region getRegion() {
        if(regions.size() > 0)
            return regions.iterator().next();
        return null;
    }

    /**
     * Clears first so the set never holds more than the one region passed; null leaves it empty.
     */
    public void setRegion(Region region) {
        regions.clear();
        if(region != null)
            regions.add(region);
    }

    /**
     * Package-private so copy can read and replace the whole set without widening the single-value
     * public API.
     */
    Set<Region> getRegions() {
        return regions;
    }

    void setRegions(Set<Region> regions) {
        this.regions = regions;
    }

    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "PRT_REP_MG", joinColumns = {
            @JoinColumn(name = "FKPRTREPMG_REP_ID", nullable = false)
    }, inverseJoinColumns = {
            @JoinColumn(name = "FKPRTREPMG_MG_ID")
    })
    @AuditJoinTable(name = "AUDIT_PRT_REP_MG")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<MaterialGroup> materialGroups = new HashSet<>();

    /**
     * Same single-element view as getRegion, applied to material groups.
     */
    @Override
    public MaterialGroup getMaterialGroup() {
        if(materialGroups.size() > 0)
            return materialGroups.iterator().next();
        return null;
    }

    public void setMaterialGroup(MaterialGroup materialGroup) {
        materialGroups.clear();
        if(materialGroup != null)
            materialGroups.add(materialGroup);
    }

    Set<MaterialGroup> getMaterialGroups() {
        return materialGroups;
    }

    void setMaterialGroups(Set<MaterialGroup> materialGroups) {
        this.materialGroups = materialGroups;
    }

    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "PRT_REP_ORG", joinColumns = {
            @JoinColumn(name = "FKPRTREPORG_REP_ID", nullable = false)
    }, inverseJoinColumns = {
            @JoinColumn(name = "FKPRTREPORG_ORG_ID")
    })
    @AuditJoinTable(name = "AUDIT_PRT_REP_ORG")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> organizations = new HashSet<>();

    /**
     * Same single-element view as getRegion, applied to organizations.
     */
    @Override
    public Organization getOrganization() {
        if (organizations.size() > 0)
            return organizations.iterator().next();
        return null;
    }

    public void setOrganization(Organization organization) {
        organizations.clear();
        if (organization != null)
            organizations.add(organization);
    }

    Set<Organization> getOrganizations() {
        return organizations;
    }

    void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    /**
     * Stored in a non-null column; the explicit false matches the Java default that
     * includeOrganizationChildren relies on.
     */
    @Column(name = "RS_SHOW_MATERIAL_GROUP", nullable = false)
    private boolean includeMaterialGroupChildren = false;

    @Column(name = "RS_SHOW_ORGANIZATION", nullable = false)
    private boolean includeOrganizationChildren;

    @Override
    public boolean isIncludeMaterialGroupChildren() {
        return includeMaterialGroupChildren;
    }

    public void setIncludeMaterialGroupChildren(boolean includeMaterialGroupChildren) {
        this.includeMaterialGroupChildren = includeMaterialGroupChildren;
    }

    @Override
    public boolean isIncludeOrganizationChildren() {
        return this.includeOrganizationChildren;
    }

    public void setIncludeOrganizationChildren(boolean includeOrganizationChildren) {
        this.includeOrganizationChildren = includeOrganizationChildren;
    }

    /**
     * Starts from the base report copy, which already gets a new code and a prefixed title. It
     * then gives the copy its own HashSet for each filter set, so adding or removing a region,
     * material group or organization on one report does not change the other. The Region,
     * MaterialGroup and Organization elements themselves are shared by both reports.
     */
    @Override
    public AbstractPortfolioReport copy() {
        AbstractPortfolioReport report = (AbstractPortfolioReport) super.copy();
        report.setMaterialGroups(new HashSet<>(getMaterialGroups()));
        report.setOrganizations(new HashSet<>(getOrganizations()));
        report.setRegions(new HashSet<>(getRegions()));
        return report;
    }
}
