/*
 * Adds nothing to SearchItemMetadata; being its own class keeps a column unequal to a filter with
 * the same data, since equals compares runtime classes.
 */
package com.dradenor.suite.kernel.domain.searchsettings;

/**
 * Metadata of a column offered by a grid.
 */
public class ColumnItemMetadata extends SearchItemMetadata {

    public ColumnItemMetadata(String identifier, String dynamicData, boolean dynamicItem) {
        super(identifier, dynamicData, dynamicItem);
    }
}
