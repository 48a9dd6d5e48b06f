/*
 * Holds the four scope collections of a request as hash sets, created empty at construction, and
 * returns them directly so callers read and fill them in place.
 */
package com.dradenor.suite.modules.dev.restws.prefill.action.target.impl;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeConfigurator;

import java.util.Collection;
import java.util.HashSet;

public class DevRequestScopeData implements IFullScopeSupports {

    private Collection<Supplier> suppliers = new HashSet<>();
    private Collection<Organization> organizations = new HashSet<>();
    /**
     * Exposed under the name categories through getCategories.
     */
    private Collection<MaterialGroup> materialGroups = new HashSet<>();
    private Collection<Region> regions = new HashSet<>();

    @Override
    public Collection<Supplier> getSuppliers() {
        return this.suppliers;
    }

    @Override
    public Collection<Organization> getOrganizations() {
        return this.organizations;
    }

    @Override
    public Collection<MaterialGroup> getCategories() {
        return this.materialGroups;
    }

    @Override
    public Collection<Region> getRegions() {
        return this.regions;
    }

    /**
     * No configurator is held, so this always returns null; the processor takes multiplicities
     * from the action template instead.
     */
    @Override
    public IScopeConfigurator getScopeConfigurator() {
        return null;
    }
}
