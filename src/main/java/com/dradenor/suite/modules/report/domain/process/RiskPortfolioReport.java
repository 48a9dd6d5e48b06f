/*
 * Assessment-based report persisted under PORTFOLIO. On top of the considered inquiries from
 * RISReport, it is narrowed by a Type, an organization, a material group category and a region,
 * each a many-to-one reference. Two boolean flags record whether the children of the organization
 * and of the category are included.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.ris.domain.process.Type;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("PORTFOLIO")
@XGOEntity(name = "risPortfolioReport", keyAttributeString = "[title]")
public class RiskPortfolioReport extends RISReport {

    /**
     * Uses the RIS_REP_TYPE join table with the same columns as the type in
     * RiskBasePortfolioReport.
     */
    @ManyToOne @LazyCollection(LazyCollectionOption.FALSE) @Fetch(FetchMode.SELECT) @JoinTable(name = "RIS_REP_TYPE", joinColumns = @JoinColumn(name = "FKRISREPTYPE_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKRISREPTYPE_TYPE_ID")) @ExistsInDB(groups = Flush.class)
    Type type;

    /**
     * Organization reference through the FK_ORG_ID foreign key; whether its children count is held
     * separately in includeOrganizationChildren.
     */
    @ManyToOne @JoinColumn(name = "FK_ORG_ID") @ExistsInDB(groups = Flush.class)
    Organization organization;

    /**
     * Primitive and mapped non-nullable in RS_SHOW_ORGANIZATION, so a new report starts as false.
     */
    @Column(name = "RS_SHOW_ORGANIZATION", nullable = false)
    boolean includeOrganizationChildren;

    /**
     * Material group reference through FK_CATEGORY_ID; whether its children count is held in
     * includeCategoryChildren.
     */
    @ManyToOne @JoinColumn(name = "FK_CATEGORY_ID") @ExistsInDB(groups = Flush.class)
    MaterialGroup category;

    /**
     * Primitive and mapped non-nullable in RS_SHOW_MATERIAL_GROUP, so a new report starts as
     * false.
     */
    @Column(name = "RS_SHOW_MATERIAL_GROUP", nullable = false)
    boolean includeCategoryChildren;

    /**
     * Region reference through FK_REGION_ID; unlike organization and category, it has no children
     * flag.
     */
    @ManyToOne @JoinColumn(name = "FK_REGION_ID")
    Region region;

    public Type getType() {
        return type;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(final Organization organization) {
        this.organization = organization;
    }

    public boolean isIncludeOrganizationChildren() {
        return includeOrganizationChildren;
    }

    public void setIncludeOrganizationChildren(final boolean includeOrganizationChildren) {
        this.includeOrganizationChildren = includeOrganizationChildren;
    }

    public MaterialGroup getCategory() {
        return category;
    }

    public void setCategory(final MaterialGroup category) {
        this.category = category;
    }

    public boolean isIncludeCategoryChildren() {
        return includeCategoryChildren;
    }

    public void setIncludeCategoryChildren(final boolean includeCategoryChildren) {
        this.includeCategoryChildren = includeCategoryChildren;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(final Region region) {
        this.region = region;
    }
}
