/*
 * Base for facet filter service factories. Each subclass must supply its own entry service. Unless
 * a subclass overrides it, the criterion builder is the shared FacetObjectCriterionBuilder
 * instance.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.factories;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetFilterServicesFactory;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.FacetObjectCriterionBuilder;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;

public abstract class AbstractFacetFilterServicesFactory implements IFacetFilterServicesFactory {

    @Override
    public abstract FacetEntryServiceForFilterDataAware createFacetEntryService();

    @Override
    public IFacetObjectCriterionBuilder createFacetObjectCriterionBuilder() {
        // Returns the same singleton on every call, so every factory using this default shares one
        // builder.
        return FacetObjectCriterionBuilder.INSTANCE;
    }
}
