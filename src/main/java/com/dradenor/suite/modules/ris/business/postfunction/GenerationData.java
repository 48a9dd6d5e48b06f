/*
 * Mutable holder of inputs for AssessmentGenerator: the template, per-dimension scope sets used
 * only when the template leaves that dimension empty, and a flag that chooses the system-user
 * path.
 */
package com.dradenor.suite.modules.ris.business.postfunction;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.ris.domain.process.Template;

import java.util.Set;

/**
 * Data needed for assessment generation.
 */
public class GenerationData {

    /**
     * Null after the no-argument constructor. It must be set before generation, which dereferences
     * it for type, scorecard, title and scope.
     */
    private Template template;
    /**
     * Scope sets start empty, so a dimension left unset falls back to an empty assessment scope
     * rather than null.
     */
    private Set<Organization> scopeOrganizations = Sets.newHashSet();
    private Set<MaterialGroup> scopeMaterialGroups = Sets.newHashSet();
    private Set<Supplier> scopeSuppliers = Sets.newHashSet();
    private Set<Region> scopeRegions = Sets.newHashSet();
    private Set<ContractInfo> scopeContracts = Sets.newHashSet();
    /**
     * False by default, which makes generation run as the assessment's responsible account rather
     * than as the system user.
     */
    private boolean automatic = false;

    public GenerationData() {
    }

    public GenerationData(final Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(final Template template) {
        this.template = template;
    }

    public Set<Organization> getScopeOrganizations() {
        return scopeOrganizations;
    }

    /**
     * Stores the given set itself. The generator may pass this same instance to the assessment, so
     * later edits to the set can show up there.
     */
    public void setScopeOrganizations(final Set<Organization> scopeOrganizations) {
        this.scopeOrganizations = scopeOrganizations;
    }

    public Set<MaterialGroup> getScopeMaterialGroups() {
        return scopeMaterialGroups;
    }

    public void setScopeMaterialGroups(final Set<MaterialGroup>  scopeMaterialGroups) {
        this.scopeMaterialGroups = scopeMaterialGroups;
    }

    public Set<Supplier> getScopeSuppliers() {
        return scopeSuppliers;
    }

    public void setScopeSuppliers(final Set<Supplier> scopeSuppliers) {
        this.scopeSuppliers = scopeSuppliers;
    }

    public Set<Region> getScopeRegions() {
        return scopeRegions;
    }

    public void setScopeRegions(final Set<Region> scopeRegions) {
        this.scopeRegions = scopeRegions;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(final boolean automatic) {
        this.automatic = automatic;
    }

    public Set<ContractInfo> getScopeContracts() {
        return scopeContracts;
    }

    public void setScopeContracts(final Set<ContractInfo> scopeContracts) {
        this.scopeContracts = scopeContracts;
    }
}
