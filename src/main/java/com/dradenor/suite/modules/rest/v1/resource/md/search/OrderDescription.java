/*
 * Holds an immutable sort request: the public parameter name, the direction, and the column
 * identifier that the data source sorts on.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

public class OrderDescription {
    private final String name;
    private final boolean asc;
    private final String columnIdentifier;

    private OrderDescription(String name, boolean asc, String columnIdentifier) {
        this.name = name;
        this.asc = asc;
        this.columnIdentifier = columnIdentifier;
    }

    public static OrderDescription create(String name, boolean asc, String columnIdentifier) {
        return new OrderDescription(name, asc, columnIdentifier);
    }

    /**
     * Defaults to ascending order.
     */
    public static OrderDescription create(String name, String columnIdentifier) {
        return create(name, true, columnIdentifier);
    }

    public String getName() {
        return name;
    }

    public boolean isAsc() {
        return asc;
    }

    public String getColumnIdentifier() {
        return columnIdentifier;
    }

}
