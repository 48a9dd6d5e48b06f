/*
 * Describes one REST column: the DTO field it fills, the data source column it reads, an optional
 * converter, and whether grouping may use it. RestHibernateDataSource.setColumnsContainer unwraps
 * the data source column from each of these.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

import org.springframework.beans.factory.annotation.Required;

public class RestPropertyHibernateDataSourceColumn implements Cloneable {
    public static final String ORDERING_COLUMN = "ORDERING_COLUMN";

    private String dtoFieldName;

    private IDataSourceColumn propertyHibernateDataSourceColumn;


    /**
     * indicates the possibility of using this column in field.groupingAttributes
     */
    private boolean canBeUsedInGrouping = true;

    private IConverter converter;


    public String getDtoFieldName() {
        return dtoFieldName;
    }

    public IDataSourceColumn getPropertyHibernateDataSourceColumn() {
        return propertyHibernateDataSourceColumn;
    }

    public void setPropertyHibernateDataSourceColumn(IDataSourceColumn propertyHibernateDataSourceColumn) {
        this.propertyHibernateDataSourceColumn = propertyHibernateDataSourceColumn;
    }

    /**
     * Marked required for Spring bean configuration; the other setters are optional.
     */
    @Required
    public void setDtoFieldName(String dtoFieldName) {
        this.dtoFieldName = dtoFieldName;
    }

    public IConverter getConverter() {
        return converter;
    }

    public void setConverter(IConverter converter) {
        this.converter = converter;
    }

    /**
     * The copy is shallow. super.clone already copies every field, canBeUsedInGrouping included,
     * and the assignments set the same references again. The clone therefore shares the converter
     * and data source column objects with the original.
     */
    @Override
    public RestPropertyHibernateDataSourceColumn clone() {
        try {
            RestPropertyHibernateDataSourceColumn cloned = (RestPropertyHibernateDataSourceColumn) super.clone();
            cloned.dtoFieldName = dtoFieldName;
            cloned.converter = converter;
            cloned.propertyHibernateDataSourceColumn = propertyHibernateDataSourceColumn;
            return cloned;
        } catch (CloneNotSupportedException exc) {
            // The class implements Cloneable, so this branch is not expected.
            // InfrastructureException must be unchecked, since clone declares no checked
            // exception.
            throw new InfrastructureException(exc);
        }
    }

    public boolean isCanBeUsedInGrouping() {
        return canBeUsedInGrouping;
    }

    public void setCanBeUsedInGrouping(boolean canBeUsedInGrouping) {
        this.canBeUsedInGrouping = canBeUsedInGrouping;
    }
}
