/*
 * Fallback facet entry service with no data behind it: recounting does nothing, the entry list is
 * always empty, and a selected id is echoed back as a selected entry with count 0 so the user's
 * choice stays visible.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Optional;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import org.springframework.scheduling.annotation.AsyncResult;

public class EmptyFacetEntryServiceForFilterDataAware implements FacetEntryServiceForFilterDataAware {

    @Override
    public void recalculateEntriesCount(List<FacetFilterEntry> entriesForRecalculation, FilterDataFromSearchEngine filterData, PropertyData propertyData) {

    }

    @Override
    public List<FacetFilterEntry> getAllEntries(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // A new mutable list on each call, whatever the selection holds.
        return new ArrayList<>();
    }

    @Override
    public Optional<FacetFilterEntry> getEntryByIdIfNotInList(Long selectedId, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // Always present regardless of filterData; the id is copied unchanged, even when null.
        FacetFilterEntry facetFilterEntry = new FacetFilterEntry();
        facetFilterEntry.setId(selectedId);
        facetFilterEntry.setCount(0L);
        facetFilterEntry.setSelected(true);

        return Optional.of(facetFilterEntry);
    }

    public Future<List<FacetFilterEntry>> getAllEntriesAsFuture(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData) {
        // AsyncResult wraps an already computed value, so the returned Future is complete at once;
        // this method is not part of the interface.
        return new AsyncResult<>(getAllEntries(userSelection, filterData, propertyData));
    }
}
