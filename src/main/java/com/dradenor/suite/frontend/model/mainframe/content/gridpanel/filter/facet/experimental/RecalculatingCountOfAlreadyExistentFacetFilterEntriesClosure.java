/*
 * The closure is applied to existing facet entries one at a time. For each one it scans the whole
 * replacement collection, keeps the entries whose id equals the target's, and overwrites the
 * target's count with their sum. The replacement collection is held by reference and reread on
 * every call.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;

import javax.annotation.Nullable;

import org.apache.commons.collections.Closure;

/**
 * Closure that sets the count of a FacetFilterEntry to the sum of the counts of the replacement entries with the same id
 */
public class RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure implements Closure {

    private Collection<FacetFilterEntry> entriesForReplacement;

    public RecalculatingCountOfAlreadyExistentFacetFilterEntriesClosure(Collection<FacetFilterEntry> entriesForReplacement) {
        this.entriesForReplacement = entriesForReplacement;
    }

    @Override
    public void execute(final Object object) {
        Iterable<FacetFilterEntry> filtered = Iterables.filter(entriesForReplacement, new Predicate<FacetFilterEntry>() {
            @Override
            public boolean apply(@Nullable FacetFilterEntry input) {
                // The argument must be a FacetFilterEntry, or the cast throws; its id is the side
                // equals is called on.
                return ((FacetFilterEntry) object).getId().equals(input.getId());
            }
        });
        // Starts at zero, so an entry with no matching replacement ends with count 0; matches with
        // counts 3 and 4 give 7.
        Long count = 0L;
        for (FacetFilterEntry facetFilterEntry : filtered) {
            count += facetFilterEntry.getCount();
        }
        ((FacetFilterEntry) object).setCount(count);
    }
}
