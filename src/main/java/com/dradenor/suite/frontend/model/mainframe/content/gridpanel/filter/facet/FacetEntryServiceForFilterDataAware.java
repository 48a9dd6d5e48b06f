/*
 * Contract for building and recounting facet filter entries from search engine filter data and
 * property data; the user's selected ids feed getAllEntries, and a single selected id may be
 * resolved to an entry when it is absent from the list.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Optional;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;
import java.util.List;

public interface FacetEntryServiceForFilterDataAware {

    void recalculateEntriesCount(List<FacetFilterEntry> entriesForRecalculation, FilterDataFromSearchEngine filterData, PropertyData propertyData);

    List<FacetFilterEntry> getAllEntries(Collection<Long> userSelection, FilterDataFromSearchEngine filterData, PropertyData propertyData);

    Optional<FacetFilterEntry> getEntryByIdIfNotInList(Long selectedId, FilterDataFromSearchEngine filterData, PropertyData propertyData);
}
