/*
 * Defines one grid column that draws its values from a different data source column per entity
 * alias. The per-alias columns sit in a map that is handed to a
 * DefaultHibernateMultiEntityDataSourceColumn, and afterPropertiesSet clears and refills that same
 * map object from the configured identifiers. Column identity comes from the caption, because the
 * normal identifier setter does nothing.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateMultiEntityDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;

import java.util.HashMap;
import java.util.Map;

public class DefaultHibernateMultiEntityDSGridColumn extends DefaultHibernateDSGridColumn {

    /**
     * Same map instance for the object's lifetime; it is refilled in place and never replaced.
     */
    private Map<String, IHibernateDataSourceColumn> dataSourceColumns = new HashMap<String, IHibernateDataSourceColumn>();
    private Map<String, Object> columnIdentifiers = new HashMap<String, Object>();
    private String caption = null;

    /**
     * Specifies map of entityAliases and datasource columns.
     * @param columnIdentifiers Map where:
     * <p>key - entity alias
     * <p>value - IHibernateDataSourceColumn, IDSGridColumn or column identifier string, from which 
     * DefaultHibernateDataSourceColumn instances will be created
     */
    public void setColumnIdentifiers(Map<String, Object> columnIdentifiers) {
        this.columnIdentifiers = columnIdentifiers;
        // Rebuilding at once makes the alias map follow each new identifiers map without waiting
        // for Spring.
        afterPropertiesSet();
    }

    public DefaultHibernateMultiEntityDSGridColumn() {
        super();
        // The override below ignores the identifier argument, so the column always wraps the
        // shared alias map.
        setDataSourceColumn(createDataSourceColumn(""));
    }

    @Override
    protected IDataSourceColumn createDataSourceColumn(String columnIdentifier) {
        return new DefaultHibernateMultiEntityDataSourceColumn(dataSourceColumns);
    }

    /**
     * Empty, so any identifier set through this method is dropped; setCaption uses the superclass
     * setter instead.
     */
    @Override
    public void setColumnIdentifier(String columnIdentifier) {
    }

    public void setCaption(String caption) {
    	this.caption = caption;
    	// Calls the superclass setter directly because this class's own override ignores the
    	// value.
    	super.setColumnIdentifier(caption);
    	// Replaces the data source column with a new one over the same alias map.
    	setDataSourceColumn(createDataSourceColumn(caption));
    }

    public String getCaption() {
		return caption;
	}

	public void afterPropertiesSet() {
        // With assertions disabled, an empty map passes and simply leaves no aliases.
        assert columnIdentifiers.size() > 0 : "Specify column identifiers for DefaultHibernateMultiEntityDSGridColumn";
        dataSourceColumns.clear();
        for (String curKey : columnIdentifiers.keySet()) {
            Object curColumnIdentifier = columnIdentifiers.get(curKey);
            // Checked in order. A string becomes a DefaultHibernateDataSourceColumn. A grid column
            // gives up its data source column, which must be an IHibernateDataSourceColumn or the
            // cast throws. A value that is both a grid column and a Hibernate column takes the
            // grid-column branch.
            if (curColumnIdentifier != null && curColumnIdentifier instanceof String) {
                dataSourceColumns.put(curKey, new DefaultHibernateDataSourceColumn((String) curColumnIdentifier));
            } else if (curColumnIdentifier != null && curColumnIdentifier instanceof IDSGridColumn) {
                dataSourceColumns.put(curKey, (IHibernateDataSourceColumn) ((IDSGridColumn) curColumnIdentifier).getDataSourceColumn());
            } else if (curColumnIdentifier != null && curColumnIdentifier instanceof IHibernateDataSourceColumn) {
                dataSourceColumns.put(curKey, (IHibernateDataSourceColumn) curColumnIdentifier);
            } else {
                // A null or another type stops the build, and aliases handled before it stay in
                // the map.
                throw new UnsupportedException(new TranslatableLabel(
                		"Wrong colunm type for entity " + curKey  + " in columnIdentifiers list.", false));
            }
        }

    }

}
