/*
 * Builds Hibernate-backed data source columns for a grid column. It uses either a configured class
 * created by reflection or a default column that carries the collection-in-path setting. It also
 * refuses sorting for columns that are post-processed after the query or loaded by a separate
 * query, checking both the column itself and, for a default Hibernate column, the column it wraps.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPostQueryProcessingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateQueryDataSourceColumn;

public class DefaultHibernateDSGridColumn extends DefaultDSGridColumn {

    private Class<? extends IPropertyHibernateDataSourceColumn> dataSourceColumnClass;
    /**
     * Defaults to true and is read only when the default column is built, so it must be set before
     * afterPropertiesSet.
     */
    private boolean considerCollectionInPath = true;

    public DefaultHibernateDSGridColumn(String columnIdentifier) {
        super(columnIdentifier);
    }

    public boolean isConsiderCollectionInPath() {
        return considerCollectionInPath;
    }

    public void setConsiderCollectionInPath(boolean considerCollectionInPath) {
        this.considerCollectionInPath = considerCollectionInPath;
    }

    public DefaultHibernateDSGridColumn() {
    }

    public void setDataSourceColumnClass(Class<? extends IPropertyHibernateDataSourceColumn> dataSourceColumnClass) {
        this.dataSourceColumnClass = dataSourceColumnClass;
    }

    @Override
    protected IDataSourceColumn createDataSourceColumn(String columnIdentifier, String columnRelationIdentifier) {
        if (dataSourceColumnClass != null) {
            try {
                // The class needs a public constructor taking two Strings; a missing constructor,
                // an abstract class or an error inside the constructor is wrapped in
                // InappropriateUsageException.
                return dataSourceColumnClass.getConstructor(String.class, String.class).
                    newInstance(columnIdentifier, columnRelationIdentifier);
            } catch (Exception e) {
                throw new InappropriateUsageException(new TranslatableLabel(
                    "Probably inappropriate dataSourceColumnClass provided", false), e);
            }
        }
        return new DefaultHibernateDataSourceColumn(columnIdentifier, columnRelationIdentifier, considerCollectionInPath);
    }

    @Override
    public boolean isSortableColumn() {
        // Short-circuits: when the superclass already says the column is unsortable, the data
        // source column is not inspected.
        return super.isSortableColumn() && !(isColumnAssignableFrom(IPostQueryProcessingDataSourceColumn.class)
            || isColumnAssignableFrom(ISeparateQueryDataSourceColumn.class));

    }

    private boolean isColumnAssignableFrom(Class columnClass) {
        // Answers true if the column's class is a subtype of columnClass, or if it is a
        // DefaultHibernateDataSourceColumn whose wrapped column's class is. The data source column
        // must already be set.
        if (!columnClass.isAssignableFrom(getDataSourceColumn().getClass()) &&
            !(DefaultHibernateDataSourceColumn.class.isAssignableFrom(getDataSourceColumn().getClass()) &&
            columnClass.isAssignableFrom(((DefaultHibernateDataSourceColumn) getDataSourceColumn()).getWrappedColumn().getClass()))) {
            return false;
        }
        
        return true;
    }

}
