/*
 * Binds a grid column to the data source column that supplies its values. The data source column
 * can be passed in or set directly. Otherwise, when Spring calls afterPropertiesSet, one is built
 * from the column identifier and relation identifier through an overridable factory method.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.object.datasource.column.PropertyDataSourceColumn;
import com.dradenor.suite.view.model.components.grid.GridColumn;

import org.springframework.beans.factory.InitializingBean;

public class DefaultDSGridColumn extends GridColumn implements IMDSGridColumn, InitializingBean {

    private IDataSourceColumn dataSourceColumn;
    private boolean defaultVisibleColumn;
    private boolean externalDefaultVisibleColumn;

    /**
     * Boxed, so it stays null when no width is configured.
     */
    private Integer width;

    public DefaultDSGridColumn(String columnIdentifier) {
        setColumnIdentifier(columnIdentifier);
    }

    public DefaultDSGridColumn(String columnIdentifier, IDataSourceColumn dataSourceColumn) {
        setColumnIdentifier(columnIdentifier);
        this.dataSourceColumn = dataSourceColumn;
    }

    public DefaultDSGridColumn(IDataSourceColumn dataSourceColumn) {
        this.dataSourceColumn = dataSourceColumn;
    }

    public DefaultDSGridColumn() {
    }

    public IDataSourceColumn getDataSourceColumn() {
        return dataSourceColumn;
    }

    public void setDataSourceColumn(IDataSourceColumn dataSourceColumn) {
        this.dataSourceColumn = dataSourceColumn;
    }

    public boolean isDefaultVisibleColumn() {
        return defaultVisibleColumn;
    }

    public void setDefaultVisibleColumn(boolean defaultVisibleColumn) {
        this.defaultVisibleColumn = defaultVisibleColumn;
    }

    public boolean isExternalDefaultVisibleColumn() {
        return externalDefaultVisibleColumn;
    }

    public void setExternalDefaultVisibleColumn(boolean externalDefaultVisibleColumn) {
        this.externalDefaultVisibleColumn = externalDefaultVisibleColumn;
    }

    /**
     * Subclasses override these factory methods to change which data source column class gets
     * built.
     */
    protected IDataSourceColumn createDataSourceColumn(String columnIdentifier) {
        return new PropertyDataSourceColumn(columnIdentifier);
    }

    protected IDataSourceColumn createDataSourceColumn(String columnIdentifier, String columnRelationIdentifier) {
        return new PropertyDataSourceColumn(columnIdentifier, columnRelationIdentifier);
    }
    
    public void afterPropertiesSet() {
        // An explicitly set data source column always wins, and without an identifier nothing is
        // built, so the column stays null. Only the two-argument factory is used here.
        if (getDataSourceColumn() == null && getColumnIdentifier() != null) {
            setDataSourceColumn(createDataSourceColumn(getColumnIdentifier(), getColumnRelationIdentifier()));
        }
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
    
}
