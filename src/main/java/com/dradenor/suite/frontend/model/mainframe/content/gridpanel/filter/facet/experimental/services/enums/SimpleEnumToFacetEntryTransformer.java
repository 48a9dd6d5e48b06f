/*
 * Turns each result tuple into a FacetFilterEntry, taking the grouping value from position 0 and a
 * Long count from position 1.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.base.Function;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import org.hibernate.transform.BasicTransformerAdapter;

class SimpleEnumToFacetEntryTransformer extends BasicTransformerAdapter {
    /**
     * Turns the raw database value in the first column into the entry id.
     */
    private final Function<Object, Long> objToHashFunction;

    SimpleEnumToFacetEntryTransformer(final Function<Object, Long> objToHashFunction) {
        this.objToHashFunction = objToHashFunction;
    }

    @Override
    public FacetFilterEntry transformTuple(final Object[] tuple, final String[] aliases) {
        final FacetFilterEntry facetFilterEntry = new FacetFilterEntry();
        facetFilterEntry.setId(objToHashFunction.apply(tuple[0]));

        // A null count is stored as zero, so callers always get a non-null count.
        if( tuple[1] == null ) {
            facetFilterEntry.setCount( 0l );
        } else {
            facetFilterEntry.setCount((Long) tuple[1]);
        }

        return facetFilterEntry;
    }
}
