/*
 * Builds the data source column behind a grid column on demand. It either instantiates a
 * configurable column class by reflection or, when none is set, creates a
 * BasePropertyHibernateDataSourceColumn. afterPropertiesSet fills in a missing data source column.
 * Sortability is then decided from that column's type, looking one level into a
 * DefaultHibernateDataSourceColumn.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.BasePropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPostQueryProcessingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IPropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.ISeparateQueryDataSourceColumn;

public class NewDefaultHibernateDSGridColumn extends DefaultDSGridColumn{
    /**
     * When null, both factory methods fall back to BasePropertyHibernateDataSourceColumn;
     * otherwise the class needs a public (String) or (String, String) constructor matching the
     * factory used.
     */
    private Class<? extends IPropertyHibernateDataSourceColumn> dataSourceColumnClass;
    /**
     * Defaults to true and is only read and written through its accessors here.
     */
    private boolean considerCollectionInPath = true;

    public NewDefaultHibernateDSGridColumn(String columnIdentifier) {
        super(columnIdentifier);
    }

    public boolean isConsiderCollectionInPath() {
        return considerCollectionInPath;
    }

    public void setConsiderCollectionInPath(boolean considerCollectionInPath) {
        this.considerCollectionInPath = considerCollectionInPath;
    }

    public NewDefaultHibernateDSGridColumn() {
    }

    public void setDataSourceColumnClass(Class<? extends IPropertyHibernateDataSourceColumn> dataSourceColumnClass) {
        this.dataSourceColumnClass = dataSourceColumnClass;
    }

    @Override
    protected IDataSourceColumn createDataSourceColumn(String columnIdentifier) {
        // getConstructor finds only public constructors, so a class without a public (String)
        // constructor lands in the catch. Any reflective failure, including an exception thrown by
        // the constructor itself, becomes InappropriateUsageException with the cause attached.
        if (dataSourceColumnClass != null) {
            try {
                return dataSourceColumnClass.getConstructor(String.class).newInstance(columnIdentifier);
            } catch (Exception e) {
                throw new InappropriateUsageException(new TranslatableLabel("Probably inappropriate dataSourceColumnClass provided", false), e);
            }
        }
        return new BasePropertyHibernateDataSourceColumn(columnIdentifier);
    }

    @Override
    protected IDataSourceColumn createDataSourceColumn(String columnIdentifier, String columnRelationIdentifier) {
        // Same reflective path as the one-argument overload, but looks up a public (String,
        // String) constructor.
        if (dataSourceColumnClass != null) {
            try {
                return dataSourceColumnClass
                    .getConstructor(String.class, String.class)
                    .newInstance(columnIdentifier, columnRelationIdentifier);
            } catch (Exception e) {
                throw new InappropriateUsageException(new TranslatableLabel("Probably inappropriate dataSourceColumnClass provided", false), e);
            }
        }
        // The fallback is built from the column identifier alone.
        return new BasePropertyHibernateDataSourceColumn(columnIdentifier);
    }

    @Override
    public void afterPropertiesSet() {
        // An explicitly assigned data source column is kept. A missing one is created through the
        // one-argument factory, so a configured class needs its (String) constructor here.
        if (getDataSourceColumn() == null) {
            setDataSourceColumn(createDataSourceColumn(getColumnIdentifier()));
        }
    }

    @Override
	public boolean isSortableColumn() {
		// A column of either type, whether direct or wrapped, turns sorting off even when the
		// superclass allows it.
		return super.isSortableColumn() && !isColumnAssignableFrom(IPostQueryProcessingDataSourceColumn.class) && !isColumnAssignableFrom(ISeparateQueryDataSourceColumn.class);
	}

	/**
	 * Expects the data source column to be set, as afterPropertiesSet ensures. Example: a
	 * DefaultHibernateDataSourceColumn wrapping an ISeparateQueryDataSourceColumn matches
	 * ISeparateQueryDataSourceColumn through its wrapped column, even though the outer class does
	 * not.
	 */
	private boolean isColumnAssignableFrom(Class columnClass) {
		if (columnClass.isAssignableFrom(getDataSourceColumn().getClass()) 
				|| (DefaultHibernateDataSourceColumn.class.isAssignableFrom(getDataSourceColumn().getClass()) 
						&& columnClass.isAssignableFrom(((DefaultHibernateDataSourceColumn) getDataSourceColumn()).getWrappedColumn().getClass()))) {
			return true;
		} else {
			return false;
		}
	}
}
