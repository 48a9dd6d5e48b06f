/*
 * Overrides the permission hook of the domain-object criterion builder so that the surviving ids
 * themselves are ignored: the result depends only on whether permission filtering left any id.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectAlwaysTrueCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectEmptyHollowCriterion;

import java.util.Collection;

public class EmptyFacetObjectCriterionBuilder extends FacetObjectCriterionBuilder {

    @Override
    protected FacetObjectCriterion buildCriterionAccordingFilteredByPerm(Collection<Long> filtered, Class entryClass) {
        // For example, selected ids {4, 9} with only 9 permitted give the empty-hollow singleton,
        // while none permitted give the always-true singleton.
        if (filtered.isEmpty()) {
            return FacetObjectAlwaysTrueCriterion.INSTANCE;
        } else {
            return FacetObjectEmptyHollowCriterion.INSTANCE;
        }
    }


}
