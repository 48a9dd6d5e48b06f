/*
 * Holds the choices made in the dialog that creates evaluations in bulk. There are four qualifiers
 * (supplier, organization, purchasing category and region), and each has a create-per flag and a
 * scope set; a rating and a list of task deadlines are held as well. Each field has a plain getter
 * and setter, and the string constants give the property names of the flags and scope sets.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Created evaluation dialog data
 */
public class BulkEVACreateActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    /**
     * Each scope constant is spelled exactly like its field, for example SCOPE_SUPPLIERS equals
     * the field name scopeSuppliers, so renaming a field without its constant makes the two
     * differ.
     */
    public static final String SCOPE_SUPPLIERS = "scopeSuppliers";
    public static final String SCOPE_ORGANIZATIONS = "scopeOrganizations";
    public static final String SCOPE_CATEGORIES = "scopeCategories";
    public static final String SCOPE_REGIONS = "scopeRegions";

    /**
     * The same rule holds for the create-per flags, for example CREATE_PER_REGION matches the
     * field createPerRegion.
     */
    public static final String CREATE_PER_SUPPLIER = "createPerSupplier";
    public static final String CREATE_PER_ORGANIZATION = "createPerOrganization";
    public static final String CREATE_PER_CATEGORY = "createPerCategory";
    public static final String CREATE_PER_REGION = "createPerRegion";


    /**
     * Qualifiers
     * "SUPPLIER" "ORGANIZATION" "PURCHASING CATEGORY" "REGION"
     */
    private boolean createPerSupplier;
    /**
     * Like createPerSupplier, each of these flags starts false and is set independently of the
     * others, so any combination of qualifiers can be selected.
     */
    private boolean createPerOrganization;
    private boolean createPerCategory;
    private boolean createPerRegion;

    /**
     * Qualifiers collection scope
     */
    private Set<Supplier> scopeSuppliers = new HashSet<Supplier>();
    /**
     * Scope sets start empty rather than null, so each scope getter returns an empty set on a
     * fresh instance; a set becomes null only if its setter is passed null.
     */
    private Set<Organization> scopeOrganizations = new HashSet<Organization>();
    private Set<MaterialGroup> scopeCategories = new HashSet<MaterialGroup>();
    private Set<Region> scopeRegions = new HashSet<Region>();

    /**
     * Null until setRating is called.
     */
    private Rating rating;
    /**
     * Unlike the scope sets, this list has no default and is null until setDeadLineList is called.
     */
    private List<ITaskDeadLine> deadLineList;


    public BulkEVACreateActionDTO() {
    }

    public boolean isCreatePerSupplier() {
        return createPerSupplier;
    }

    public void setCreatePerSupplier(boolean createPerSupplier) {
        this.createPerSupplier = createPerSupplier;
    }

    public boolean isCreatePerOrganization() {
        return createPerOrganization;
    }

    public void setCreatePerOrganization(boolean createPerOrganization) {
        this.createPerOrganization = createPerOrganization;
    }

    public Set<Supplier> getScopeSuppliers() {
        return scopeSuppliers;
    }

    public void setScopeSuppliers(Set<Supplier> scopeSuppliers) {
        // Replaces the set wholesale and stores the given set as is, so later changes to it show
        // through getScopeSuppliers; the other scope setters behave the same way.
        this.scopeSuppliers = scopeSuppliers;
    }

    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    public void setScopeOrganizations(Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public boolean isCreatePerCategory() {
        return createPerCategory;
    }

    public void setCreatePerCategory(boolean createPerCategory) {
        this.createPerCategory = createPerCategory;
    }

    public boolean isCreatePerRegion() {
        return createPerRegion;
    }

    public void setCreatePerRegion(boolean createPerRegion) {
        this.createPerRegion = createPerRegion;
    }

    public Set<MaterialGroup> getScopeCategories() {
        return scopeCategories;
    }

    public void setScopeCategories(Set<MaterialGroup> scopeCategories) {
        this.scopeCategories = scopeCategories;
    }

    public Set<Region> getScopeRegions() {
        return scopeRegions;
    }

    public void setScopeRegions(Set<Region> scopeRegions) {
        this.scopeRegions = scopeRegions;
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public List<ITaskDeadLine> getDeadLineList() {
        return deadLineList;
    }

    public void setDeadLineList(List<ITaskDeadLine> deadLineList) {
        this.deadLineList = deadLineList;
    }
}
