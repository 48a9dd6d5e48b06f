/*
 * Mutable carrier for the inputs of a bulk assessment creation: the assessment, the suppliers,
 * organizations, material-group categories and regions in scope, three flags choosing whether to
 * create per supplier, organization or category, the task deadlines, and whether the template was
 * saved. It holds no logic; each getter returns the stored reference and each setter replaces it,
 * and being a DomainObjectVersionable and an IBulkDTO lets it travel where those types are
 * expected.
 */
package com.dradenor.suite.modules.qlf.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BulkAssessmentCreateActionDTO extends DomainObjectVersionable implements IBulkDTO<IDomainObject> {

    private boolean createPerSupplier;
    private boolean createPerOrganization;
    private boolean createPerCategory;
    /**
     * The four scope sets start empty, so their getters return a non-null set until a setter
     * passes null; the setters keep the caller's set itself rather than a copy, so later changes
     * to it show here.
     */
    private Set<Supplier> scopeSuppliers = new HashSet<>();
    private Set<Organization> scopeOrganizations = new HashSet<>();
    private Set<MaterialGroup> scopeCategories = new HashSet<>();
    private Set<Region> scopeRegions = new HashSet<>();
    private Assessment assessment;
    /**
     * Unlike the scope sets, the deadline list has no initial value and is null until
     * setDeadLineList is called.
     */
    private List<ITaskDeadLine> deadLineList;
    private boolean isDtoTemplateSaved;

    public boolean isCreatePerSupplier() {
        return createPerSupplier;
    }

    public void setCreatePerSupplier(final boolean createPerSupplier) {
        this.createPerSupplier = createPerSupplier;
    }

    public boolean isCreatePerOrganization() {
        return createPerOrganization;
    }

    public void setCreatePerOrganization(final boolean createPerOrganization) {
        this.createPerOrganization = createPerOrganization;
    }

    public Set<Supplier> getScopeSuppliers() {
        return scopeSuppliers;
    }

    public void setScopeSuppliers(final Set<Supplier> scopeSuppliers) {
        this.scopeSuppliers = scopeSuppliers;
    }

    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    public void setScopeOrganizations(final Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public boolean isCreatePerCategory() {
        return createPerCategory;
    }

    public void setCreatePerCategory(final boolean createPerCategory) {
        this.createPerCategory = createPerCategory;
    }

    public Set<MaterialGroup> getScopeCategories() {
        return scopeCategories;
    }

    public void setScopeCategories(final Set<MaterialGroup> scopeCategories) {
        this.scopeCategories = scopeCategories;
    }

    public Set<Region> getScopeRegions() {
        return scopeRegions;
    }

    public void setScopeRegions(final Set<Region> scopeRegions) {
        this.scopeRegions = scopeRegions;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public void setAssessment(final Assessment assessment) {
        this.assessment = assessment;
    }

    public List<ITaskDeadLine> getDeadLineList() {
        return deadLineList;
    }

    public void setDeadLineList(final List<ITaskDeadLine> deadLineList) {
        this.deadLineList = deadLineList;
    }

    public boolean isDtoTemplateSaved() {
        return isDtoTemplateSaved;
    }

    /**
     * The field keeps its is-prefix while the accessor pair is isDtoTemplateSaved and
     * setDtoTemplateSaved; the primitive defaults to false.
     */
    public void setDtoTemplateSaved(final boolean dtoTemplateSaved) {
        isDtoTemplateSaved = dtoTemplateSaved;
    }
}
