/*
 * Builds and caches metadata that describes which filters and columns a grid offers, separately
 * for each user and grid. The cache has two levels, user id to grid identity to metadata, and both
 * levels are concurrent maps. getSearchSettingsMetadata validates the context, gets or creates the
 * entry, and rebuilds it when it no longer matches the grid's current filters and columns.
 * removeSearchSettingsMetadata drops every entry for a user. To build an entry, each available
 * filter and column is converted with a static function, items without a key or identifier are
 * dropped, and the rest are gathered into hash sets.
 */
package com.dradenor.suite.view.dao;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.domain.searchsettings.ColumnItemMetadata;
import com.dradenor.suite.kernel.domain.searchsettings.FilterItemMetadata;
import com.dradenor.suite.kernel.domain.searchsettings.SearchSettingsMetadata;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

public class SearchSettingsMetadataProvider {
    /**
     * Returns null for a column without an identifier, so the notNull filter in
     * createSearchSettingsMetadata leaves that column out of the metadata.
     */
    private static final Function<IGridColumn, ColumnItemMetadata> GRID_ITEM_METADATA_CONVERTER = new Function<IGridColumn, ColumnItemMetadata>() {
        @Override
        @Nullable
        public ColumnItemMetadata apply(@NotNull final IGridColumn columnItem) {

            if (columnItem.getColumnIdentifier() != null) {
                return new ColumnItemMetadata(columnItem.getColumnIdentifier(),
                    columnItem.getDynamicData(), columnItem.isDynamic());
            }

            return null;

        }
    };
    /**
     * Works like the column converter but is keyed by getKey: a filter whose key is null yields
     * null and is dropped.
     */
    private static final Function<IFilterItem, FilterItemMetadata> FILTER_ITEM_METADATA_CONVERTER = new Function<IFilterItem, FilterItemMetadata>() {
        @Override
        @Nullable
        public FilterItemMetadata apply(@NotNull final IFilterItem filterItem) {

            if (filterItem.getKey() != null) {
                return new FilterItemMetadata(filterItem.getKey(), filterItem.getDynamicData(),
                    filterItem.isDynamic());
            }

            return null;

        }
    };

    /**
     * The outer key is the user id and the inner key is the grid identity, so one user's entries
     * can be evicted together.
     */
    private final ConcurrentMap<Long, ConcurrentMap<String, SearchSettingsMetadata>> cachedSearchSettingsMetadata;

    public SearchSettingsMetadataProvider() {
        cachedSearchSettingsMetadata = Maps.newConcurrentMap();
    }

    public SearchSettingsMetadata getSearchSettingsMetadata(final SettingsContext context) {
        // Fails fast with NullPointerException before the cache is touched if the context or any
        // of the four fields later used as keys or compared is null.
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(context.getGridIdentity());
        Preconditions.checkNotNull(context.getUserId());
        Preconditions.checkNotNull(context.getAvailableColumns());
        Preconditions.checkNotNull(context.getAvailableFilters());

        ConcurrentMap<String, SearchSettingsMetadata> settingsCache = cachedSearchSettingsMetadata
            .get(context.getUserId());
        if (settingsCache == null) {
            // putIfAbsent followed by a fresh get means that when two threads race to create a
            // user's map, both go on to use whichever map was stored first.
            cachedSearchSettingsMetadata.putIfAbsent(context.getUserId(), Maps.<String, SearchSettingsMetadata>newConcurrentMap());
            settingsCache = cachedSearchSettingsMetadata.get(context.getUserId());
        }
        final String key = context.getGridIdentity();
        SearchSettingsMetadata result = settingsCache.get(key);
        if (result == null) {
            // The new metadata is built even if another thread has already stored an entry. In
            // that case putIfAbsent discards it, and the get that follows returns the stored one.
            settingsCache.putIfAbsent(key, createSearchSettingsMetadata(context));
            result = settingsCache.get(key);
        }
        // Staleness is judged by counts and identifiers: if a grid now offers 5 filters but the
        // cached entry holds 4, or offers a filter or column the entry lacks, it is rebuilt.
        if (!isSearchSettingsMetadataUpToDate(result, context)) {
            // Replaces the stale entry with metadata built from the current context and then reads
            // it back.
            settingsCache.remove(key);
            settingsCache.put(key, createSearchSettingsMetadata(context));
            result = settingsCache.get(key);
        }
        return result;
    }

    public void removeSearchSettingsMetadata(final Long userId) {
        Preconditions.checkNotNull(userId);
        cachedSearchSettingsMetadata.remove(userId);
    }

    /**
     * Compares sizes of the deduplicated, non-null metadata sets with the raw list sizes, so items
     * lacking a key or identifier, or duplicates, make every call rebuild; with equal sizes every
     * offered key and identifier must have an entry.
     */
    private boolean isSearchSettingsMetadataUpToDate(
        final SearchSettingsMetadata searchSettingsMetadata, final SettingsContext settingsContext) {
        if (searchSettingsMetadata.getFilterItemsMetadataSize() == settingsContext
            .getAvailableFilters().size()
            && searchSettingsMetadata.getColumnItemsMetadataSize() == settingsContext
            .getAvailableColumns().size()) {
            // Example: the sizes match at 3 filters, but one offered key has no metadata entry, so
            // the lookup returns null and the entry is rebuilt.
            for (IFilterItem filterItem : settingsContext.getAvailableFilters()) {
                if (searchSettingsMetadata.getFilterItemMetadata(filterItem.getKey()) == null) {
                    return false;
                }
            }
            for (IGridColumn columnItem : settingsContext.getAvailableColumns()) {
                if (searchSettingsMetadata.getColumnItemMetadata(columnItem.getColumnIdentifier()) == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Collections2.transform and filter are lazy views, so the converters run once per item while
     * addAll iterates. The hash sets then collapse any entries that compare equal. Example:
     * filters with keys a, null and b produce a set of size 2.
     */
    private SearchSettingsMetadata createSearchSettingsMetadata(final SettingsContext context) {
        final Set<FilterItemMetadata> filterItemMetadata = Sets.newHashSet();
        final Set<ColumnItemMetadata> columnItemMetadata = Sets.newHashSet();
        filterItemMetadata.addAll(Collections2.filter(Collections2.transform(
            context.getAvailableFilters(), FILTER_ITEM_METADATA_CONVERTER), Predicates.notNull()));
        columnItemMetadata.addAll(Collections2.filter(Collections2.transform(
            context.getAvailableColumns(), GRID_ITEM_METADATA_CONVERTER), Predicates.notNull()));
        return new SearchSettingsMetadata(context.getGridIdentity(), filterItemMetadata,
            columnItemMetadata);
    }
}
