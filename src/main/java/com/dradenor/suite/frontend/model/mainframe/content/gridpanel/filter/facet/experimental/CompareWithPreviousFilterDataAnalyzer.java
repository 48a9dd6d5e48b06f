/*
 * Decides how much of the filter UI must reload by comparing each new set of search engine filter
 * data with the last stored snapshot. Standard (non-facet) and facet filters are kept in separate
 * maps keyed by filter key. A standard change or the first call gives FULL_RELOAD; a facet change
 * outside the filter being edited gives RELOAD; otherwise the result is NONE. The snapshot is
 * refreshed only when the result is not NONE, so a run of NONE results keeps comparing against the
 * same older state.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import static com.google.common.base.Predicates.and;
import static com.google.common.base.Predicates.in;
import static com.google.common.base.Predicates.not;
import static com.google.common.collect.FluentIterable.from;
import static com.google.common.collect.Maps.newHashMap;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataAnalyzer;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine.FilterItemData;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nullable;

public class CompareWithPreviousFilterDataAnalyzer implements FilterDataAnalyzer {

    /**
     * Both maps are null until the first storeState; each storeState replaces both with fresh
     * maps.
     */
    private Map<String, FilterItemData> previousStateOfFacetFilters;
    private Map<String, FilterItemData> previousStateOfStandardFilters;
    /**
     * The data from the last storeState, returned by getFilterDataFromSearchEngine; null before
     * the first one.
     */
    private FilterDataFromSearchEngine filterDataFromSearchEngine;


    @Override
    public AnalyzeResult analyzeFilterData(FilterDataFromSearchEngine filterDataFromSearchEngine, final String currentFilterKey) {
        AnalyzeResult returnValue = AnalyzeResult.NONE;

        // Checked first because the two change checks read the stored maps, which are null before
        // any state is stored.
        if (isFirstTimeAnalysis()) {
            returnValue = AnalyzeResult.FULL_RELOAD;
        }
        else if (standardFiltersChanged(filterDataFromSearchEngine)) {
            returnValue = AnalyzeResult.FULL_RELOAD;
        }
        else if (facetFiltersChanged(filterDataFromSearchEngine, currentFilterKey)) {
            returnValue = AnalyzeResult.RELOAD;
        }

        // Example: first call gives FULL_RELOAD and stores; an identical second call gives NONE
        // and leaves the snapshot untouched.
        storeStateIfSmthChanged(filterDataFromSearchEngine, currentFilterKey, returnValue);

        return returnValue;
    }

    private void storeStateIfSmthChanged(FilterDataFromSearchEngine filterDataFromSearchEngine, String currentFilterKey, AnalyzeResult returnValue) {
        if (returnValue != AnalyzeResult.NONE) {
            storeState(filterDataFromSearchEngine, currentFilterKey);
        }
    }

    /**
     * Both maps are assigned together in storeState, so they are either both null or both set.
     */
    private boolean isFirstTimeAnalysis() {
        return previousStateOfFacetFilters == null && previousStateOfStandardFilters == null;
    }

    /**
     * Depends on previousStateOfFacetFilters being non-null, which the first-time check in
     * analyzeFilterData ensures.
     */
    private boolean facetFiltersChanged(FilterDataFromSearchEngine filterDataFromSearchEngine, final String currentFilterKey) {
        // if any previous filter was removed
        // if its user input was clean it can be excluded from checking
        final Optional<FilterItemData> firstFilterNotInNewData =
                getFirstFilterWithNonEmptyUserInputNotInNewData(filterDataFromSearchEngine, previousStateOfFacetFilters.values());

        // if any other facet filter data differs compared to previous
        final Optional<FilterItemData> firstFilterWithDiffData =
                from(filterDataFromSearchEngine.getFilterItemData())
                        .filter(FacetFilterItemPredicate.INSTANCE)
                        .firstMatch(and(new Predicate<FilterItemData>() {
                                            @Override
                                            public boolean apply(@Nullable FilterItemData input) {
                                                // Case-insensitive key comparison; the facet the
                                                // user just changed is never compared, so changing
                                                // only that facet cannot cause RELOAD.
                                                return !currentFilterKey.equalsIgnoreCase(input.getKey());
                                            }
                                        },
                                        new FilterItemDataDifferentPredicate(previousStateOfFacetFilters)));

        // Either a vanished previous filter that had input, or any differing facet, is enough to
        // report a change.
        return firstFilterNotInNewData.isPresent() || firstFilterWithDiffData.isPresent();
    }

    private Optional<FilterItemData> getFirstFilterWithNonEmptyUserInputNotInNewData(FilterDataFromSearchEngine filterDataFromSearchEngine, Collection<FilterItemData> previousStateOfFacetFiltersKeys) {
        // Membership uses contains on the new collection, so the test depends on FilterItemData
        // equality. A previous filter whose user input is null or blank is ignored even when it is
        // absent from the new data.
        return from(previousStateOfFacetFiltersKeys)
                .firstMatch(and(not(in(filterDataFromSearchEngine.getFilterItemData())),
                                new Predicate<FilterItemData>() {
                                    @Override
                                    public boolean apply(@Nullable FilterItemData input) {
                                        return StringUtil.notNullOrBlank(input.getUserInput());
                                    }
                                })
                );
    }

    /**
     * Mirrors facetFiltersChanged for non-facet filters, but with no key exempted.
     */
    private boolean standardFiltersChanged(FilterDataFromSearchEngine filterDataFromSearchEngine) {
        // if any standard filter changed than cached version

        final Optional<FilterItemData> firstFilterNotInNewData =
                getFirstFilterWithNonEmptyUserInputNotInNewData(filterDataFromSearchEngine, previousStateOfStandardFilters.values());

        // Each new non-facet item is checked against its stored counterpart through
        // FilterItemDataDifferentPredicate.
        final Optional<FilterItemData> firstFilterWithDiffData =
                from(filterDataFromSearchEngine.getFilterItemData())
                        .filter(not(FacetFilterItemPredicate.INSTANCE))
                        .firstMatch(new FilterItemDataDifferentPredicate(previousStateOfStandardFilters));

        return firstFilterNotInNewData.isPresent() || firstFilterWithDiffData.isPresent();
    }

    /**
     * Package-private snapshot step; analyzeFilterData calls it only when the result is not NONE.
     */
    void storeState(FilterDataFromSearchEngine filterDataFromSearchEngine, String currentFilterKey) {
        this.filterDataFromSearchEngine = filterDataFromSearchEngine;

        Collection<FilterItemData> filterData = filterDataFromSearchEngine.getFilterItemData();

        // Fresh maps, so no filter left over from an older snapshot survives.
        previousStateOfFacetFilters = newHashMap();
        previousStateOfStandardFilters = newHashMap();
        for (Iterator<FilterItemData> filterItemDataIterator = filterData.iterator(); filterItemDataIterator.hasNext(); ) {
            FilterItemData next = filterItemDataIterator.next();
            if (isFacetFilter(next)) {
                // remove the current facet filter that triggered the state store
                if (next.getKey().equals(currentFilterKey)) {
                    // Matches the key exactly and case-sensitively. Removing through the iterator
                    // keeps the loop valid and takes the item out of the collection that
                    // getFilterItemData returned.
                    filterItemDataIterator.remove();
                } else {
                    // If two items share a key, the later one in iteration order overwrites the
                    // earlier.
                    previousStateOfFacetFilters.put(next.getKey(), next);
                }
            } else {
                // Every non-facet item is stored under its key, whatever currentFilterKey is.
                previousStateOfStandardFilters.put(next.getKey(), next);
            }
        }
    }

    private boolean isFacetFilter(FilterItemData next) {
        return FacetFilterItemPredicate.INSTANCE.apply(next);
    }

    @Override
    public FilterDataFromSearchEngine getFilterDataFromSearchEngine() {
        return filterDataFromSearchEngine;
    }


}
