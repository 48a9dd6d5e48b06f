/*
 * Keeps a map from entity class to extra grid columns, set from outside, and answers lookups by
 * class.
 */
package com.dradenor.suite.frontend.modules;

import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

import java.util.List;
import java.util.Map;

public class ColumnConfigurer implements IColumnConfigurer {

    private Map<Class, List<IDSGridColumn>> injectedColumns;

    @Override
    public List<IDSGridColumn> getInjectedColumns(Class entityClass) {
        assert (entityClass != null);

        // Returns null both when no map has been set and when the map has no entry for the class.
        return (injectedColumns != null) ? injectedColumns.get(entityClass) : null;
    }

    public void setInjectedColumns(Map<Class, List<IDSGridColumn>> injectedColumns) {
        this.injectedColumns = injectedColumns;
    }

}
