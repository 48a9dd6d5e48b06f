/*
 * Adds no state; as a distinct class it never equals a column item, because equals requires
 * identical runtime classes.
 */
package com.dradenor.suite.kernel.domain.searchsettings;

/**
 * Metadata of a filter offered by a grid.
 */
public class FilterItemMetadata extends SearchItemMetadata {

    public FilterItemMetadata(String identifier, String dynamicData, boolean dynamicItem) {
        super(identifier, dynamicData, dynamicItem);
    }
}
