/*
 * Holds the input for creating several measures at once: classification choices, scope selections
 * for suppliers, organizations, regions and material groups, and the measure attributes with their
 * initial defaults. createVirtualObject turns the chosen template into an unsaved MctMeasure that
 * acts as the participants support. getScopeConfigurator reads the scope configuration from that
 * same template's type, so the template has to be set before either method is used. Every flag
 * starts false and every collection starts empty, and the getters hand out the live sets.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class MctBulkCreateDTO extends BulkParticipantsDto implements IBulkDTO<IDomainObject>, IParticipantsSupport, IFullScopeSupports {

    /**
     * Kept independently of template; getScopeConfigurator ignores this field and uses the
     * template's type instead.
     */
    private MctType type;
    /**
     * Copied onto the virtual measure by createVirtualObject and used as the source of the scope
     * configurator.
     */
    private MctActionTemplate template;
    private MctProject project;
    private MctMaturityLevel maturityLevel;
    private MctMainFocus mainFocus;
    //scope restrictions
    private boolean createPerSupplier = Boolean.FALSE;
    private Set<Supplier> suppliersForCreate = new HashSet<Supplier>();
    private Set<Supplier> suppliers = new HashSet<Supplier>();
    private boolean createPerOrganization = Boolean.FALSE;
    private Set<Organization> organizationsForCreate = new HashSet<Organization>();
    private Set<Organization> organizations = new HashSet<Organization>();
    private boolean createPerRegion = Boolean.FALSE;
    private Set<Region> regionsForCreate = new HashSet<Region>();
    private Set<Region> regions = new HashSet<Region>();
    private boolean createPerCategory = Boolean.FALSE;
    private Set<MaterialGroup> categoriesForCreate = new HashSet<MaterialGroup>();
    private Set<MaterialGroup> categories = new HashSet<MaterialGroup>();
    //measure
    private String name;
    private String description;
    private String targetDefinition;
    private String courseOfAction;
    private String riskEstimation;
    private Date plannedStartDate;
    private Date actualStartDate;
    private Date plannedEndDate;
    private Date actualEndDate;
    /**
     * Defaults for a new request: measure status IN_CREATION, time status OK and not confidential.
     */
    private MctMeasureStatus status = MctMeasureStatus.IN_CREATION;
    /**
     * Typed as Object, so setTimeStatus accepts any value and not only MctTimeStatus constants;
     * readers that need the enum must cast.
     */
    private Object timeStatus = MctTimeStatus.OK;
    private boolean confidential = Boolean.FALSE;

    /**
     * Leaves every field at its declared default.
     */
    public MctBulkCreateDTO() {
    }

    public IParticipantsSupport createVirtualObject() {
        // The measure is new and not persisted here; only the template is set, so no other DTO
        // field is carried over.
        MctMeasure mctMeasure = new MctMeasure();
        mctMeasure.setTemplate(template);
        return mctMeasure;
    }

    public MctType getType() {
        return type;
    }

    public void setType(MctType type) {
        this.type = type;
    }

    public MctActionTemplate getTemplate() {
        return template;
    }

    public void setTemplate(MctActionTemplate template) {
        this.template = template;
    }

    public MctProject getProject() {
        return project;
    }

    public void setProject(MctProject project) {
        this.project = project;
    }

    public MctMaturityLevel getMaturityLevel() {
        return maturityLevel;
    }

    public void setMaturityLevel(MctMaturityLevel maturityLevel) {
        this.maturityLevel = maturityLevel;
    }

    public MctMainFocus getMainFocus() {
        return mainFocus;
    }

    public void setMainFocus(MctMainFocus mainFocus) {
        this.mainFocus = mainFocus;
    }

    public boolean isCreatePerSupplier() {
        return createPerSupplier;
    }

    public void setCreatePerSupplier(boolean createPerSupplier) {
        this.createPerSupplier = createPerSupplier;
    }

    public Set<Supplier> getSuppliersForCreate() {
        // Returns the live set, so adding to it changes this DTO; the setter replaces the
        // reference, and passing null makes later calls return null.
        return suppliersForCreate;
    }

    public void setSuppliersForCreate(Set<Supplier> suppliersForCreate) {
        this.suppliersForCreate = suppliersForCreate;
    }

    @Override
    public Set<Supplier> getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(Set<Supplier> suppliers) {
        this.suppliers = suppliers;
    }

    public boolean isCreatePerOrganization() {
        return createPerOrganization;
    }

    public void setCreatePerOrganization(boolean createPerOrganization) {
        this.createPerOrganization = createPerOrganization;
    }

    public Set<Organization> getOrganizationsForCreate() {
        return organizationsForCreate;
    }

    public void setOrganizationsForCreate(Set<Organization> organizationsForCreate) {
        this.organizationsForCreate = organizationsForCreate;
    }

    @Override
    public Set<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(Set<Organization> organizations) {
        this.organizations = organizations;
    }

    public boolean isCreatePerRegion() {
        return createPerRegion;
    }

    public void setCreatePerRegion(boolean createPerRegion) {
        this.createPerRegion = createPerRegion;
    }

    public Set<Region> getRegionsForCreate() {
        return regionsForCreate;
    }

    public void setRegionsForCreate(Set<Region> regionsForCreate) {
        this.regionsForCreate = regionsForCreate;
    }

    @Override
    public Set<Region> getRegions() {
        return regions;
    }

    public void setRegions(Set<Region> regions) {
        this.regions = regions;
    }

    public boolean isCreatePerCategory() {
        return createPerCategory;
    }

    public void setCreatePerCategory(boolean createPerCategory) {
        this.createPerCategory = createPerCategory;
    }

    public Set<MaterialGroup> getCategoriesForCreate() {
        return categoriesForCreate;
    }

    public void setCategoriesForCreate(Set<MaterialGroup> categoriesForCreate) {
        this.categoriesForCreate = categoriesForCreate;
    }

    @Override
    public Set<MaterialGroup> getCategories() {
        return categories;
    }

    public void setCategories(Set<MaterialGroup> categories) {
        this.categories = categories;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTargetDefinition() {
        return targetDefinition;
    }

    public void setTargetDefinition(String targetDefinition) {
        this.targetDefinition = targetDefinition;
    }

    public String getCourseOfAction() {
        return courseOfAction;
    }

    public void setCourseOfAction(String courseOfAction) {
        this.courseOfAction = courseOfAction;
    }

    public String getRiskEstimation() {
        return riskEstimation;
    }

    public void setRiskEstimation(String riskEstimation) {
        this.riskEstimation = riskEstimation;
    }

    public Date getPlannedStartDate() {
        // Dates pass through DateUtil.safeCopy on both read and write, as in MctActivity.
        return DateUtil.safeCopy(plannedStartDate);
    }

    public void setPlannedStartDate(Date plannedStartDate) {
        this.plannedStartDate = DateUtil.safeCopy(plannedStartDate);
    }

    public Date getActualStartDate() {
        return DateUtil.safeCopy(actualStartDate);
    }

    public void setActualStartDate(Date actualStartDate) {
        this.actualStartDate = DateUtil.safeCopy(actualStartDate);
    }

    public Date getPlannedEndDate() {
        return DateUtil.safeCopy(plannedEndDate);
    }

    public void setPlannedEndDate(Date plannedEndDate) {
        this.plannedEndDate = DateUtil.safeCopy(plannedEndDate);
    }

    public Date getActualEndDate() {
        return DateUtil.safeCopy(actualEndDate);
    }

    public void setActualEndDate(Date actualEndDate) {
        this.actualEndDate = DateUtil.safeCopy(actualEndDate);
    }

    public MctMeasureStatus getStatus() {
        return status;
    }

    public void setStatus(MctMeasureStatus status) {
        this.status = status;
    }

    public Object getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(Object timeStatus) {
        this.timeStatus = timeStatus;
    }

    public boolean isConfidential() {
        return confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }

    @Override
    public IScopeConfigurator getScopeConfigurator() {
        // Scope comes from the template's type, not the type field; with no template, as on a
        // freshly constructed DTO, this throws NullPointerException.
        return getTemplate().getType();
    }

}
