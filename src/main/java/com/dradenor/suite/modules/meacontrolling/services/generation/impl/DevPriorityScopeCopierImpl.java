/*
 * Adds a fallback to the plain scope copier. For suppliers, organizations, categories and regions
 * alike, it appends the priority collection's items to the destination's matching collection when
 * that collection is non-empty, and otherwise appends the alternate collection's items when those
 * are non-empty. The two sources are never mixed, and when both are null or empty the destination
 * is left as is. The inherited prefillScopes does the appending.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevPriorityScopeCopier;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class DevPriorityScopeCopierImpl extends DevScopeCopierImpl implements DevPriorityScopeCopier {

    @Override
    public void prefillSupplierScopesFromSource(final IFullScopeSupports destination, final Collection<Supplier> priorityScopePrefillSource, final Collection<Supplier> alternateSuppliers) {
        // CollectionUtils.isEmpty treats null as empty; for example a priority of [C] with an
        // alternate of [A, B] adds only C, while an empty priority with the same alternate adds A
        // and B.
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource)) {
            prefillScopes(destination.getSuppliers(), priorityScopePrefillSource.iterator());
        }
        else if (!CollectionUtils.isEmpty(alternateSuppliers)) {
            prefillScopes(destination.getSuppliers(), alternateSuppliers.iterator());        
        }
    }

    @Override
    public void prefillOrganizationScopesFromSource(IScopeSupports destination, Collection<Organization> priorityScopePrefillSource, Collection<Organization> alternateOrganizations) {
        // Same priority-then-alternate rule as for suppliers, applied to the organization
        // collection.
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource)) {
            prefillScopes(destination.getOrganizations(), priorityScopePrefillSource.iterator());
        }
        else if (!CollectionUtils.isEmpty(alternateOrganizations)) {
            prefillScopes(destination.getOrganizations(), alternateOrganizations.iterator());
        }
    }

    @Override
    public void prefillCategoryScopesFromSource(IScopeSupports destination, Collection<MaterialGroup> priorityScopePrefillSource, Collection<MaterialGroup> alternateCategories) {
        // Same rule applied to categories, which are MaterialGroup entities.
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource)) {
            prefillScopes(destination.getCategories(), priorityScopePrefillSource.iterator());
        }
        else if (!CollectionUtils.isEmpty(alternateCategories)) {
            prefillScopes(destination.getCategories(), alternateCategories.iterator());
        }
    }

    @Override
    public void prefillRegionScopesFromSource(IScopeSupports destination, Collection<Region> priorityScopePrefillSource, Collection<Region> alternateRegions) {
        // Same rule applied to the region collection.
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource)) {
            prefillScopes(destination.getRegions(), priorityScopePrefillSource.iterator());
        }
        else if (!CollectionUtils.isEmpty(alternateRegions)) {
            prefillScopes(destination.getRegions(), alternateRegions.iterator());
        }
    }

}
