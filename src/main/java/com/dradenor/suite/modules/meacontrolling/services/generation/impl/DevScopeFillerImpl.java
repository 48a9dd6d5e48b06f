/*
 * Adds source entities to a measure's scope collection, then hands that collection to the scope
 * fitter together with the matching multi type read from the measure's scope configurator.
 * Suppliers, organizations, categories and regions follow the same two steps. Unlike the copiers,
 * a null source is not guarded, and Collection.addAll throws NullPointerException on it.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl;

import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeFitter;
import com.dradenor.suite.modules.meacontrolling.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevScopeFiller;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class DevScopeFillerImpl implements DevScopeFiller {

    /**
     * Required by Spring, and every setAndFit method delegates the fitting step to this
     * collaborator.
     */
    private IScopeFitter scopeFitter;

    @Required
    public void setScopeFitter(IScopeFitter scopeFitter) {
        this.scopeFitter = scopeFitter;
    }

    @Override
    public void setAndFitSuppliers(IFullScopeSupports measure, Collection<Supplier> sourceSuppliers) {
        // Adding first means the fitter sees the old and new suppliers together, and the multi
        // type is read from the configurator on each call rather than cached.
        measure.getSuppliers().addAll(sourceSuppliers);
        scopeFitter.fitScopeCollectionAccordingToScope(measure.getSuppliers(), measure.getScopeConfigurator().getMultiSupplierType());
    }

    @Override
    public void setAndFitOrganizations(IScopeSupports measure, Collection<Organization> sourceOrganizations) {
        measure.getOrganizations().addAll(sourceOrganizations);
        // Same add-then-fit order for organizations, using the configurator's multi organization
        // type.
        scopeFitter.fitScopeCollectionAccordingToScope(measure.getOrganizations(), measure.getScopeConfigurator().getMultiOrganizationType());
    }

    @Override
    public void setAndFitCategories(IScopeSupports measure, Collection<MaterialGroup> sourceMaterialGroups) {
        measure.getCategories().addAll(sourceMaterialGroups);
        // Same add-then-fit order for categories, using the configurator's multi category type.
        scopeFitter.fitScopeCollectionAccordingToScope(measure.getCategories(), measure.getScopeConfigurator().getMultiCategoryType());
    }

    @Override
    public void setAndFitRegions(IScopeSupports measure, Collection<Region> sourceRegions) {
        measure.getRegions().addAll(sourceRegions);
        // Same add-then-fit order for regions, using the configurator's multi region type.
        scopeFitter.fitScopeCollectionAccordingToScope(measure.getRegions(), measure.getScopeConfigurator().getMultiRegionType());        
    }

}
