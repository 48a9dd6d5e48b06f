/*
 * Stores the hardfact settings of an indicator type: which hardfact type to read, how to aggregate
 * the matched values, and which dimensions to match by. The dimensions are suppliers,
 * organizations, regions, categories and contracts. All but contracts pair an on/off flag with a
 * flag for including children. The class is abstract and extends the single-table IndicatorType,
 * so its columns live in the shared indicator type table beside those of other types. Concrete
 * subclasses are the instances, and every field here is a plain getter/setter pair with no
 * cross-checking between flags.
 */
package com.dradenor.suite.modules.ris.domain.indicator;

import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;

/**
 * An indicator type, which contains indicator configurations for hardfact options: which properties to filter by and how to aggregate result.
 */
@Entity
@Audited
@RelatedEntity(name="risHfAwareType", XGOClass = Indicator.class)
public abstract class HardFactAwareType extends IndicatorType {

    /**
     * Optional many-to-one link to the hardfact type whose values this indicator reads; it stays
     * null until set.
     */
    @ManyToOne
    @JoinColumn(name = "FK_HARDFACT_TYPE_ID")
    private HardFactType hardFactType;
    
    /**
     * Stored by constant name, so renaming a CalculationMethod constant breaks existing rows; null
     * until a method is chosen.
     */
    @Column(name = "AGGREGATION_METHOD")
    @Enumerated(EnumType.STRING)
    private CalculationMethod aggregationMethod;
    
    /**
     * Supplier matching is the only dimension switched on by default, so a new type filters by
     * supplier unless changed.
     */
    @Column(name = "MATCH_SUPPLIERS")
    private boolean matchSuppliers = true;
    /**
     * Unlike the other children flags, supplier children start off, so only the supplier itself is
     * matched by default.
     */
    @Column(name = "MATCH_SUPPLIER_CHILDREN")
    private boolean matchSupplierChildren = false;
    
    /**
     * Organizations start unmatched, but their children flag starts on, so enabling this flag
     * alone also includes child organizations.
     */
    @Column(name = "MATCH_ORGANIZATIONS")
    private boolean matchOrganizations = false;
    @Column(name = "MATCH_ORG_CHILDREN")
    private boolean matchOrganizationChildren = true;
    
    /**
     * Same default pattern as organizations: off, with children included once switched on.
     */
    @Column(name = "MATCH_REGIONS")
    private boolean matchRegions = false;
    @Column(name = "MATCH_REGION_CHILDREN")
    private boolean matchRegionChildren = true;

    /**
     * Same default pattern as organizations and regions.
     */
    @Column(name = "MATCH_CATEGORIES")
    private boolean matchCategories = false;
    @Column(name = "MATCH_CATEGORY_CHILDREN")
    private boolean matchCategoryChildren = true;
    
    /**
     * Contracts have no children flag, so matching is by the contract alone.
     */
    @Column(name = "MATCH_CONTRACTS")
    private boolean matchContracts = false;

    public HardFactType getHardFactType() {
        return hardFactType;
    }

    public void setHardFactType(HardFactType hardFactType) {
        this.hardFactType = hardFactType;
    }

    public boolean isMatchSuppliers() {
        return matchSuppliers;
    }

    public void setMatchSuppliers(boolean matchSuppliers) {
        this.matchSuppliers = matchSuppliers;
    }

    public boolean isMatchOrganizations() {
        return matchOrganizations;
    }

    public void setMatchOrganizations(boolean matchOrganizations) {
        this.matchOrganizations = matchOrganizations;
    }

    public boolean isMatchRegions() {
        return matchRegions;
    }

    public void setMatchRegions(boolean matchRegions) {
        this.matchRegions = matchRegions;
    }

    public boolean isMatchCategories() {
        return matchCategories;
    }

    public void setMatchCategories(boolean matchCategories) {
        this.matchCategories = matchCategories;
    }

    public boolean isMatchContracts() {
        return matchContracts;
    }

    public void setMatchContracts(boolean matchContracts) {
        this.matchContracts = matchContracts;
    }

    public CalculationMethod getAggregationMethod() {
        return aggregationMethod;
    }

    public void setAggregationMethod(CalculationMethod aggregationMethod) {
        this.aggregationMethod = aggregationMethod;
    }

    public boolean isMatchCategoryChildren() {
        return matchCategoryChildren;
    }

    public void setMatchCategoryChildren(boolean matchCategoryChildren) {
        this.matchCategoryChildren = matchCategoryChildren;
    }

    public boolean isMatchOrganizationChildren() {
        return matchOrganizationChildren;
    }

    public void setMatchOrganizationChildren(boolean matchOrganizationChildren) {
        this.matchOrganizationChildren = matchOrganizationChildren;
    }

    public boolean isMatchRegionChildren() {
        return matchRegionChildren;
    }

    public void setMatchRegionChildren(boolean matchRegionChildren) {
        this.matchRegionChildren = matchRegionChildren;
    }

    public boolean isMatchSupplierChildren() {
        return matchSupplierChildren;
    }

    public void setMatchSupplierChildren(boolean matchSupplierChildren) {
        this.matchSupplierChildren = matchSupplierChildren;
    }
    
}
