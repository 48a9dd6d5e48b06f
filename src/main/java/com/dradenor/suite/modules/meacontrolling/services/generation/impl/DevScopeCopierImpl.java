/*
 * Copies master data entities from a source collection into the matching collection of a
 * scope-bearing destination, covering suppliers, organizations, categories and regions. Each
 * method skips a null or empty source and otherwise appends through prefillScopes without clearing
 * the destination, so existing entries stay. Whether a repeated entity appears twice depends on
 * the destination's collection type, since a Set drops it and a List keeps it.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl;

import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevScopeCopier;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.CollectionUtils;

public class DevScopeCopierImpl implements DevScopeCopier {

    @Override
    public void prefillSupplierScopesFromSource(final IFullScopeSupports destination, final Collection<Supplier> supplierSource) {
        if (!CollectionUtils.isEmpty(supplierSource)) {
            prefillScopes(destination.getSuppliers(), supplierSource.iterator());
        }
    }

    @Override
    public void prefillOrganizationScopesFromSource(IScopeSupports destination, Collection<Organization> orgSource) {
        if (!CollectionUtils.isEmpty(orgSource)) {
            prefillScopes(destination.getOrganizations(), orgSource.iterator());
        }
    }

    @Override
    public void prefillCategoryScopesFromSource(IScopeSupports destination, Collection<MaterialGroup> categorySource) {
        if (!CollectionUtils.isEmpty(categorySource)) {
            prefillScopes(destination.getCategories(), categorySource.iterator());
        }
    }

    @Override
    public void prefillRegionScopesFromSource(IScopeSupports destination, Collection<Region> regionSource) {
        if (!CollectionUtils.isEmpty(regionSource)) {
            prefillScopes(destination.getRegions(), regionSource.iterator());
        }
    }

    /**
     * CollectionUtils.addAll adds each element the iterator yields, so the destination must be
     * modifiable, and the priority subclass reuses this for both of its sources.
     */
    protected void prefillScopes(final Collection<? extends MasterDataEntity> destination, Iterator<? extends MasterDataEntity> sourceIterator) {
        CollectionUtils.addAll(destination, sourceIterator);
    }

}
