/*
 * Mutable pair that links a name in the search result to a grid column identifier. Both parts are
 * null until set.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;


/**
 * Column a master data search returns: its name in the result and the grid column it maps to.
 */
public class ColumnDescription {
    /**
     * The key under which the column's value appears in the result.
     */
    private String name;

    private String columnIdentifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColumnIdentifier() {
        return columnIdentifier;
    }

    public void setColumnIdentifier(String columnIdentifier) {
        this.columnIdentifier = columnIdentifier;
    }
}
