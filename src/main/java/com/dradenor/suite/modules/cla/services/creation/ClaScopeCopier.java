/*
 * Base scope copier. Each method receives a scope container and the full collection of candidates
 * but no separate source collection.
 */
package com.dradenor.suite.modules.cla.services.creation;

import com.dradenor.suite.modules.cla.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;

/**
 * Specifies methods for prefilling scopes for ClaClassifications by copying scope objects from 
 * a source object.
 */
public interface ClaScopeCopier {

    /**
     * Suppliers use the full-scope container type, while organizations and categories use the
     * plain one.
     */
    public void prefillSupplierScopesFromSource(IFullScopeSupports supportsFullScope, Collection<Supplier> allSuppliers);

    public void prefillOrganizationScopesFromSource(IScopeSupports scopeSupports, Collection<Organization> allOrganizations);

    public void prefillCategoryScopesFromSource(IScopeSupports scopeSupports, Collection<MaterialGroup> allCategories);
}
