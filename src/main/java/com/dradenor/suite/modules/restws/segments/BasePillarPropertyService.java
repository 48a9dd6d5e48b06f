/*
 * Renames and reads property paths on REST data-source columns, casting each wrapped column to
 * AbstractPropertyDataSourceColumn.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.object.datasource.column.AbstractPropertyDataSourceColumn;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.List;

public class BasePillarPropertyService {

    public static final String POSTFIX = "Tree";
    public static final String REGEX = "#";

    public void changeProperty(List<RestPropertyHibernateDataSourceColumn> dataSourceColumns, String simpleProperty) {
        for (RestPropertyHibernateDataSourceColumn column : dataSourceColumns) {
            String replacementProperty = generateRestProperty(simpleProperty);
            // replaceFirst treats simpleProperty as a regular expression and renames only its
            // first match; with region, a property a#region#name becomes a#regionTree#name.
            String newProperty = ((AbstractPropertyDataSourceColumn) column.getPropertyHibernateDataSourceColumn()).getProperty().replaceFirst(simpleProperty, replacementProperty);
            ((AbstractPropertyDataSourceColumn) column.getPropertyHibernateDataSourceColumn()).setProperty(newProperty);
        }
    }

    private String generateRestProperty(String simplePropertyName) {
        return String.format("%s%s", simplePropertyName, POSTFIX);
    }

    public String getSimpleProperty(List<RestPropertyHibernateDataSourceColumn> dataSourceColumns) {
        // Reads only the first column and returns the text between the first and second '#', so
        // a#b#c gives b; an empty list or a property with no '#' throws.
        return ((AbstractPropertyDataSourceColumn) dataSourceColumns.get(0).getPropertyHibernateDataSourceColumn()).getProperty().split(REGEX)[1];
    }
}
