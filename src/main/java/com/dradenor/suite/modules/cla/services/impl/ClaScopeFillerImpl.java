/*
 * Merges master data into a scope set and then passes that same set to the scope fitter, so the
 * set never keeps more entries than the configured multiplicity allows. The three methods differ
 * only in which set and which scope setting they use. The supplier variant also derives the single
 * supplier from the fitted set, so it must run after fitting.
 */
package com.dradenor.suite.modules.cla.services.impl;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.services.ClaScopeFiller;
import com.dradenor.suite.modules.cla.services.IScopeFitter;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.util.Collection;
import java.util.Set;

/**
 * Adds the given master data to the scope of a classification (or template) and then trims the
 * scope collection to the multiplicity its scope configurator allows.
 */
public class ClaScopeFillerImpl implements ClaScopeFiller {

    /**
     * Created here rather than injected, so fitting follows ClaScopeFitter.
     */
    private IScopeFitter scopeFitter = new ClaScopeFitter();

    /**
     * A classification holds one supplier: it is set only when exactly one supplier is left after
     * fitting, otherwise the supplier stays empty.
     */
    @Override
    public void setAndFitSupplier(ClaClassification classification, Collection<Supplier> suppliers) {
        // The set the getter returns is added to, fitted and then read, so the supplier reflects
        // the fitted content. Example: a single-supplier scope holding A, given B, becomes {A, B},
        // is cleared by the fitter, and the supplier ends up null.
        Set<Supplier> scopeSuppliers = classification.getScopeSuppliers();
        scopeSuppliers.addAll(suppliers);
        scopeFitter.fitScopeCollectionAccordingToScope(scopeSuppliers, classification.getScopeConfigurator().getSupplierScope());
        classification.setSupplier(scopeSuppliers.size() == 1 ? scopeSuppliers.iterator().next() : null);
    }

    @Override
    public void setAndFitOrganization(IScopeSupports supportObject, Collection<Organization> organizations) {
        supportObject.getOrganizations().addAll(organizations);
        scopeFitter.fitScopeCollectionAccordingToScope(supportObject.getOrganizations(),
                supportObject.getScopeConfigurator().getOrganizationScope());
    }

    @Override
    public void setAndFitCategory(IScopeSupports supportObject, Collection<MaterialGroup> materialGroups) {
        supportObject.getCategories().addAll(materialGroups);
        scopeFitter.fitScopeCollectionAccordingToScope(supportObject.getCategories(),
                supportObject.getScopeConfigurator().getCategoryScope());
    }
}
