/*
 * Holds one mapping between a file column and a target object field name, plus optional hooks: a
 * column value resolver and property setter used on import, and a field value converter and
 * property getter used on export. The copy constructor shares the hooks with the source and
 * rebinds the column to the same-named entry of another column list.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.modules.impexp.exp.command.process.IPropertyGetter;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.imp.command.process.IPropertySetter;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.List;

/**
 * Contains the information for issuing the column-field mapping and custom column/field/bean value processor.
 */
public final class ColumnToFieldInfo {
    /**
     * File column.
     */
    IImportColumn column;
    /**
     * Target DO field name.
     */
    String fieldName;
    /**
     * Custom column value processor for the field. Optional.
     */
    IColumnValueResolver customColumnValueResolver;
    /**
     * Custom field value processor for the field for the export. Optional.
     */
    IExportFieldValueConverter customFieldValueConverter;
    /**
     * Custom field value processor for the field for the import. Optional.
     */
    IPropertySetter customPropertySetter;

    /**
     * Custom property getter for export.
     */
    IPropertyGetter customPropertyGetter;

    public IImportColumn getColumn() {
        return column;
    }

    /**
     * The column object becomes the key of the owning DomainEntityInfo's column-to-field map when
     * the import definition initialises, and a null column makes that step skip this mapping with
     * a warning.
     */
    public void setColumn(IImportColumn column) {
        this.column = column;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * A blank field name makes the import definition's initialisation skip this mapping with a
     * warning.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public IColumnValueResolver getCustomColumnValueResolver() {
        return customColumnValueResolver;
    }

    public void setCustomColumnValueResolver(IColumnValueResolver customColumnValueResolver) {
        this.customColumnValueResolver = customColumnValueResolver;
    }

    public IPropertySetter getCustomPropertySetter() {
        return customPropertySetter;
    }

    public void setCustomPropertySetter(IPropertySetter customPropertySetter) {
        this.customPropertySetter = customPropertySetter;
    }

    public IExportFieldValueConverter getCustomFieldValueConverter() {
        return customFieldValueConverter;
    }

    public void setCustomFieldValueConverter(IExportFieldValueConverter customFieldValueConverter) {
        this.customFieldValueConverter = customFieldValueConverter;
    }

    public IPropertyGetter getCustomPropertyGetter() {
        return customPropertyGetter;
    }

    public void setCustomPropertyGetter(IPropertyGetter customPropertyGetter) {
        this.customPropertyGetter = customPropertyGetter;
    }

    /**
     * Default constructor for bean-style configuration, where every member is filled through the
     * setters.
     */
    public ColumnToFieldInfo() {
    }

    /**
     * Copies the field name and all four hooks by reference, so the source and the copy share the
     * same hook instances; only the column is replaced, by looking up the column with the same
     * name in fileColumns.
     */
    public ColumnToFieldInfo(ColumnToFieldInfo that, List<IImportColumn> fileColumns) {
        this.fieldName = that.fieldName;
        this.customColumnValueResolver = that.customColumnValueResolver;
        this.customFieldValueConverter = that.customFieldValueConverter;
        this.customPropertySetter = that.customPropertySetter;
        this.customPropertyGetter = that.customPropertyGetter;
        // A null source column stays null in the copy; otherwise the copy holds whatever
        // findColumnByColumnName returns for that name.
        if (that.getColumn() != null) {
            this.column = ImportDefinitionUtil.findColumnByColumnName(that.getColumn().getName(), fileColumns);
        }
    }

}
