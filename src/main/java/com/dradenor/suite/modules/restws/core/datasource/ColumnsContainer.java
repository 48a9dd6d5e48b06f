/*
 * Mutable holder for a list of data-source column definitions; the list is stored and returned as
 * given, and stays null until set.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import java.util.List;

public class ColumnsContainer {
    private List<RestPropertyHibernateDataSourceColumn> fieldColumn;
    
    public List<RestPropertyHibernateDataSourceColumn> getFieldColumns() {
        return fieldColumn;
    }
    
    public void setFieldColumn(List<RestPropertyHibernateDataSourceColumn> fieldColumn) {
        this.fieldColumn = fieldColumn;
    }
}
