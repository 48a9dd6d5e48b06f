/*
 * Scope copier variant whose methods take an explicit source collection next to the full candidate
 * collection.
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
public interface ClaPriorityScopeCopier extends ClaScopeCopier {
    
    /**
     * Overloads the inherited supplier method by adding sourceSuppliers, so the objects to copy
     * are passed in directly rather than supplied some other way.
     */
    public void prefillSupplierScopesFromSource(IFullScopeSupports scopeContainer, 
                                        Collection<Supplier> allSuppliers, 
                                        Collection<Supplier> sourceSuppliers);
    
    /**
     * Same pattern for organizations, with a plain scope container instead of the full-scope one
     * that suppliers require.
     */
    public void prefillOrganizationScopesFromSource(IScopeSupports scopeContainer, 
                                            Collection<Organization> allOrganizations, 
                                            Collection<Organization> sourceOrganizations);
    
    /**
     * Same pattern for categories, which are material groups.
     */
    public void prefillCategoryScopesFromSource(IScopeSupports scopeContainer, 
                                        Collection<MaterialGroup> allCategories, 
                                        Collection<MaterialGroup> sourceCategories);
}
