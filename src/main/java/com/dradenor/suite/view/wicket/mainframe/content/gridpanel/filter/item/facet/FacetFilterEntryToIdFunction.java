/*
 * Guava function that maps a facet filter entry to its id, suited to turning entry collections
 * into id collections.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet;

import com.google.common.base.Function;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

public class FacetFilterEntryToIdFunction implements Function<FacetFilterEntry, Long> {
        
        @Override
        public Long apply(FacetFilterEntry input) {
            return input.getId();
        }
}
