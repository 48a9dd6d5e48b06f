/*
 * Copies master-data entries from source collections into the supplier, organization or category
 * scope collections of a destination. Each public method targets one of those collections and adds
 * elements through the shared prefillScopes helper. Nothing is removed first, so existing entries
 * stay, and duplicates are handled by the destination collection's own rules. The three-argument
 * overloads copy from the priority source when it has elements and use the alternate only when the
 * priority source is null or empty.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.dradenor.suite.modules.cla.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.services.creation.ClaPriorityScopeCopier;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

/**
 * Implementation of the ClaPriorityScopeCopier.
 */
public class ClaPriorityScopeCopierImpl implements ClaPriorityScopeCopier
{
    @Override
    public void prefillSupplierScopesFromSource(final IFullScopeSupports destination, final Collection<Supplier> priorityScopePrefillSource, Collection<Supplier> alternateSuppliers)
    {
        // CollectionUtils.isEmpty treats null as empty, so a null priority source falls through to
        // the alternate, and nothing is copied when both are null or empty. Example: with priority
        // empty and alternate {S1}, the destination suppliers gain S1.
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource))
        {
            prefillScopes(destination.getScopeSuppliers(), priorityScopePrefillSource);
        }
        else if(!CollectionUtils.isEmpty(alternateSuppliers))
        {
            prefillScopes(destination.getScopeSuppliers(), alternateSuppliers);
        }
    }

    @Override
    public void prefillSupplierScopesFromSource(final IFullScopeSupports destination, final Collection<Supplier> supplierPrefillSource)
    {
        // A null or empty source leaves the destination unchanged, and the same holds for the
        // organization and category variants below.
        if (!CollectionUtils.isEmpty(supplierPrefillSource))
        {
            prefillScopes(destination.getScopeSuppliers(), supplierPrefillSource);
        }
    }

    @Override
    public void prefillOrganizationScopesFromSource(IScopeSupports destination, Collection<Organization> orgSource)
    {
        if (!CollectionUtils.isEmpty(orgSource))
        {
            prefillScopes(destination.getOrganizations(), orgSource);
        }
    }

    @Override
    public void prefillCategoryScopesFromSource(IScopeSupports destination, Collection<MaterialGroup> categorySource)
    {
        if (!CollectionUtils.isEmpty(categorySource))
        {
            prefillScopes(destination.getCategories(), categorySource);
        }
    }

    @Override
    public void prefillOrganizationScopesFromSource(final IScopeSupports destination, Collection<Organization> priorityScopePrefillSource, Collection<Organization> alternateOrganizations)
    {
        // Same priority-then-alternate choice as for suppliers, applied to organizations; the
        // category overload below follows it too.
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource))
        {
            prefillScopes(destination.getOrganizations(), priorityScopePrefillSource);
        }
        else if(!CollectionUtils.isEmpty(alternateOrganizations))
        {
            prefillScopes(destination.getOrganizations(), alternateOrganizations);
        }
    }

    @Override
    public void prefillCategoryScopesFromSource(final IScopeSupports destination, Collection<MaterialGroup> priorityScopePrefillSource, Collection<MaterialGroup> alternateCategories)
    {
        if (!CollectionUtils.isEmpty(priorityScopePrefillSource))
        {
            prefillScopes(destination.getCategories(), priorityScopePrefillSource);
        }
        else if(!CollectionUtils.isEmpty(alternateCategories))
        {
            prefillScopes(destination.getCategories(), alternateCategories);
        }
    }

    /**
     * Adds every element of the source to the destination through the source's iterator. The
     * wildcard types let one helper serve suppliers, organizations and categories, and the
     * destination must accept additions.
     */
    private void prefillScopes(final Collection<? extends MasterDataEntity> destination, final Collection<? extends MasterDataEntity> source)
    {
        CollectionUtils.addAll(destination, source.iterator());
    }
}
