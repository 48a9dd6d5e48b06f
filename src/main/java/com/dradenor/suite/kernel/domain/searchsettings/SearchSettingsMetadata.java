/*
 * Indexes the filter and column sets given to the constructor into two maps keyed by identifier,
 * then only answers lookups and counts. The maps are filled once in the constructor and never
 * changed afterwards, and the passed sets themselves are not kept.
 */
package com.dradenor.suite.kernel.domain.searchsettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The filters and columns a grid offers, by their identifiers.
 */
public class SearchSettingsMetadata {

    private final String gridIdentity;
    private final Map<String, FilterItemMetadata> filterItems = new HashMap<String, FilterItemMetadata>();
    private final Map<String, ColumnItemMetadata> columnItems = new HashMap<String, ColumnItemMetadata>();

    public SearchSettingsMetadata(String gridIdentity, Set<FilterItemMetadata> filterItemsMetadata, Set<ColumnItemMetadata> columnItemsMetadata) {
        this.gridIdentity = gridIdentity;
        // Neither set may be null; items sharing an identifier overwrite each other in the set's
        // iteration order, so two filters "status" with different dynamicData leave one entry and
        // a size of 1.
        for (FilterItemMetadata item : filterItemsMetadata) {
            filterItems.put(item.getIdentifier(), item);
        }
        for (ColumnItemMetadata item : columnItemsMetadata) {
            columnItems.put(item.getIdentifier(), item);
        }
    }

    public String getGridIdentity() {
        return gridIdentity;
    }

    /**
     * @return the filter with this key, or null if the grid offers none
     */
    public FilterItemMetadata getFilterItemMetadata(String key) {
        // The key is matched against each filter's identifier, as the constructor indexed them.
        return filterItems.get(key);
    }

    /**
     * @return the column with this identifier, or null if the grid offers none
     */
    public ColumnItemMetadata getColumnItemMetadata(String identifier) {
        return columnItems.get(identifier);
    }

    public int getFilterItemsMetadataSize() {
        return filterItems.size();
    }

    public int getColumnItemsMetadataSize() {
        return columnItems.size();
    }
}
