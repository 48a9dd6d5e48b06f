package com.dradenor.suite.modules.meacontrolling.services.generation;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;

import java.util.Collection;

/**
 * Interface that defines methods for pre-filling {@link MctMeasure} with all
 * appropriate methods that uses scope of {@link FpsCase} for pre-filling some
 * relevant field
 */
public interface DevScopeCopier {

    /**
     * Pre-fill all suppliers from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureSuppliersScope measure suppliers scope
     * @param caseScopeSuppliers suppliers from case
     */
    public void prefillSupplierScopesFromSource(IFullScopeSupports measureSuppliersScope, Collection<Supplier> caseScopeSuppliers);

    /**
     * Pre-fill all organization from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureOrganizationScope organization scope for suppliers from
     * measure
     * @param caseScopeOrg organization scope from case
     */
    public void prefillOrganizationScopesFromSource(IScopeSupports measureOrganizationScope, Collection<Organization> caseScopeOrg);

    /**
     * Pre-fill all category from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureCategoryScope category scope from measure
     * @param caseScopeCateg category scope from case
     */
    public void prefillCategoryScopesFromSource(IScopeSupports measureCategoryScope, Collection<MaterialGroup> caseScopeCateg);

    /**
     * Pre-fill all region from case to measure scope, that is valid(
     * intersects with scope) and also sets it as active
     *
     * @param measureRegionScope region scope from measure
     * @param caseScopeRegions region scope from case
     */
    public void prefillRegionScopesFromSource(IScopeSupports measureRegionScope, Collection<Region> caseScopeRegions);
}
