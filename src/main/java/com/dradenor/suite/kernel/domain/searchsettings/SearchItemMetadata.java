/*
 * Immutable description of one grid item whose three fields are fixed at construction; equals
 * needs the exact same runtime class and equal fields, so a filter and a column with identical
 * data differ, while hashCode uses only identifier and dynamicData.
 */
package com.dradenor.suite.kernel.domain.searchsettings;

/**
 * What a saved search setting needs to know of a filter or column offered by a grid: its
 * identifier, and for dynamic items their dynamic data. Items are equal when all of it is.
 */
public abstract class SearchItemMetadata {

    /**
     * Must not be null: equals and hashCode call methods on it and would throw
     * NullPointerException.
     */
    private final String identifier;
    private final String dynamicData;
    private final boolean dynamicItem;

    protected SearchItemMetadata(String identifier, String dynamicData, boolean dynamicItem) {
        this.identifier = identifier;
        this.dynamicData = dynamicData;
        this.dynamicItem = dynamicItem;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getDynamicData() {
        return dynamicData;
    }

    public boolean isDynamicItem() {
        return dynamicItem;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SearchItemMetadata other = (SearchItemMetadata) obj;
        return identifier.equals(other.identifier) && dynamicItem == other.dynamicItem
                && (dynamicData == null ? other.dynamicData == null : dynamicData.equals(other.dynamicData));
    }

    @Override
    public int hashCode() {
        // Leaving dynamicItem out still gives equal items equal hashes; identifier "a" (hash 97)
        // with null dynamicData gives 97 * 31 = 3007.
        return identifier.hashCode() * 31 + (dynamicData == null ? 0 : dynamicData.hashCode());
    }
}
