/*
 * Mutable bean linking a search filter's request parameter name to a property, the property's type
 * and a grid column.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;


/**
 * Filter a master data search offers: the request parameter name, the property and its type, and the grid filter it maps to.
 */
public class FilterDescription {
    /**
     * The request parameter name, which is kept apart from the property path it filters on.
     */
    private String name;

    private String property;

    /**
     * Held as a Class object. Nothing here checks that it matches the property's real type.
     */
    private Class<?> propertyType;

    /**
     * Set when the filter maps to a grid column; it can stay null otherwise.
     */
    private String columnIdentifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(Class<?> propertyType) {
        this.propertyType = propertyType;
    }

    public String getColumnIdentifier() {
        return columnIdentifier;
    }

    public void setColumnIdentifier(String columnIdentifier) {
        this.columnIdentifier = columnIdentifier;
    }
}
