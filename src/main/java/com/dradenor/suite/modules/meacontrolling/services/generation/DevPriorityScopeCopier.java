package com.dradenor.suite.modules.meacontrolling.services.generation;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;

import java.util.Collection;

/**
 * Interface that defines methods for pre-filling {@link MctMeasure} set data.
 * Moreover defines all appropriate methods that uses scope of {@link FpsCase}
 * for pre-filling some relevant field
 */
public interface DevPriorityScopeCopier extends DevScopeCopier {

    /**
     * Pre-fill all suppliers from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureSuppliersScope measure suppliers scope
     * @param activeScopeSuppliers suppliers from case
     * @param caseScopeSuppliers suppliers scope from case
     */
    public void prefillSupplierScopesFromSource(IFullScopeSupports measureSuppliersScope, Collection<Supplier> activeScopeSuppliers, Collection<Supplier> caseScopeSuppliers);

    /**
     * Pre-fill all organization from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureOrganizationScope organization scope for suppliers from
     * measure
     * @param activeScopeOrganizations organizations from case
     * @param caseScopeOrg organization scope from case
     */
    public void prefillOrganizationScopesFromSource(IScopeSupports measureOrganizationScope, Collection<Organization> activeScopeOrganizations, Collection<Organization> caseScopeOrg);

    /**
     * Pre-fill all category from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureCategoryScope category scope from measure
     * @param activeScopeCategories category from case
     * @param caseScopeCateg category scope from case
     */
    public void prefillCategoryScopesFromSource(IScopeSupports measureCategoryScope, Collection<MaterialGroup> activeScopeCategories, Collection<MaterialGroup> caseScopeCateg);

    /**
     * Pre-fill all region from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureRegionScope region scope from measure
     * @param activeScopeRegions region from case
     * @param caseScopeRegions region scope from case
     */
    public void prefillRegionScopesFromSource(IScopeSupports measureRegionScope, Collection<Region> activeScopeRegions, Collection<Region> caseScopeRegions);
}
