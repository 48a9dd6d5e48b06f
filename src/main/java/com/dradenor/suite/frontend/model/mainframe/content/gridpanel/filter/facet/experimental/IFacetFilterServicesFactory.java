/*
 * Factory for the two services a facet filter needs: a filter-data-aware facet entry service and a
 * facet object criterion builder.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;

public interface IFacetFilterServicesFactory {

    FacetEntryServiceForFilterDataAware createFacetEntryService();

    IFacetObjectCriterionBuilder createFacetObjectCriterionBuilder();

}
