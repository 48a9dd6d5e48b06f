package com.dradenor.suite.modules.meacontrolling.services.generation;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;

import java.util.Collection;

/**
 * Interface that defines methods for setting timescale with all appropriate
 * methods that uses scope of {@link FpsCase}
 */
public interface DevScopeFiller {

    /**
     * Set suppliers from case to measure scope, that is valid( intersects with
     * scope) and also sets it as active
     *
     * @param measureSuppliersScope measure suppliers scope
     * @param activeScopeSuppliers suppliers from case
     */
    public void setAndFitSuppliers(IFullScopeSupports measureSuppliersScope, Collection<Supplier> activeScopeSuppliers);

    /**
     * Set organization from case to measure scope, that is valid( intersects
     * with scope) and also sets it as active
     *
     * @param measureOrganizationScope measure organization scope for suppliers
     * @param activeScopeOrganizations organizations from case
     */
    public void setAndFitOrganizations(IScopeSupports measureOrganizationScope, Collection<Organization> activeScopeOrganizations);

    /**
     * Set category from case to measure scope, that is valid( intersects with
     * scope) and also sets it as active
     *
     * @param measureCategoryScope measure category scope
     * @param activeScopeCategories category from case
     */
    public void setAndFitCategories(IScopeSupports measureCategoryScope, Collection<MaterialGroup> activeScopeCategories);

    /**
     * Set region from case to measure scope, that is valid( intersects with
     * scope) and also sets it as active
     *
     * @param measureRegionScope measure region scope
     * @param activeScopeRegions region from case
     */
    public void setAndFitRegions(IScopeSupports measureRegionScope, Collection<Region> activeScopeRegions);
}
