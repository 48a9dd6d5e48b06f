/*
 * A mutable description of one import column: its name, key flag, type, format, flags, source
 * value and owning import definition. Its value is never stored; each getValue overload delegates
 * to a resolver, which receives this column and optionally the sibling columns. A resolver passed
 * per call takes precedence over the column's own one. When neither is present, the column creates
 * a standard resolver on first use and keeps it for later calls. The copy constructor gives a
 * column with the same settings that shares the referenced objects.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.exp.datadestination.IExportFieldValueConverter;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.ImportColumnType;
import com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers.StandartColumnValueResolver;

import java.util.Collection;

/**
 * Base implementation of {@link IImportColumn}
 */
public class BaseFileColumn implements IImportColumn {
    private String name;
    private boolean isKeyColumn;
    private ImportColumnType columnType;
    private IColumnValueResolver columnValueResolver;
    private IExportFieldValueConverter fieldValueConverter;
    private Object sourceValue;
    private String format;
    private boolean optional;
    private boolean fromFile;
    private boolean virtual;
    private String label;

    private ImportDefinition importDefinition;

    public BaseFileColumn() {
    }

    /**
     * Copies every field by reference, so the copy shares the resolver, converter, source value
     * object and import definition with the original, and changes made inside those objects show
     * through both columns.
     */
    public BaseFileColumn(BaseFileColumn that) {
        this.name = that.name;
        this.isKeyColumn = that.isKeyColumn;
        this.columnType = that.columnType;
        this.columnValueResolver = that.columnValueResolver;
        this.fieldValueConverter = that.fieldValueConverter;
        this.sourceValue = that.sourceValue;
        this.format = that.format;
        this.optional = that.optional;
        this.fromFile = that.fromFile;
        this.label = that.label;
        this.virtual = that.virtual;
        this.importDefinition = that.importDefinition;
    }

    /**
     * Name associated with this column.
     *
     * @return Column name
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Flag indicating whether the column is a key column.
     */
    public boolean isKeyColumn() {
        return isKeyColumn;
    }

    public void setKeyColumn(boolean keyColumn) {
        isKeyColumn = keyColumn;
    }

    public ImportColumnType getColumnType() {
        return columnType;
    }

    public void setColumnType(ImportColumnType columnType) {
        this.columnType = columnType;
    }

    public IColumnValueResolver getColumnValueResolver() {
        return columnValueResolver;
    }

    public void setColumnValueResolver(IColumnValueResolver columnValueResolver) {
        this.columnValueResolver = columnValueResolver;
    }

    public IExportFieldValueConverter getFieldValueConverter() {
        return fieldValueConverter;
    }

    public void setFieldValueConverter(IExportFieldValueConverter fieldValueConverter) {
        this.fieldValueConverter = fieldValueConverter;
    }

    /**
     * Passes neither a custom resolver nor sibling columns, so the column's own or lazily created
     * resolver produces the value.
     */
    public Object getValue() {
        // The cast is required because a bare null would match both getValue(IColumnValueResolver)
        // and getValue(Collection), making the call ambiguous.
        return getValue((IColumnValueResolver) null);
    }

    /**
     * Resolves column value using the given resolver, or the default one if it is null, and returns value
     *
     * @return Resolved value
     */
    public Object getValue(IColumnValueResolver customColumnValueResolver) {
        // Sibling columns are passed as null, so the resolver must cope without them.
        return getValue(null, customColumnValueResolver);
    }

    /**
     * Chooses the resolver in this order: the per-call resolver if not null, else the stored
     * resolver, else a new standard one.
     */
    @Override
    public Object getValue(Collection<IImportColumn> columns, IColumnValueResolver customColumnValueResolver) {
        IColumnValueResolver valueResolver;

        if (customColumnValueResolver != null) {
            valueResolver = customColumnValueResolver;
        } else {
            // If column value resolver is not set use standard one
            if (columnValueResolver == null) {
                // The new resolver is stored in the field, so getColumnValueResolver returns null
                // until the first such call and returns this instance afterwards. A per-call
                // resolver never replaces the stored one.
                columnValueResolver = new StandartColumnValueResolver();
            }

            valueResolver = columnValueResolver;
        }

        // Hands this column and the columns collection, which may be null, to the chosen resolver
        // and returns whatever it produces.
        return valueResolver.resolveValue(this, columns);
    }

    /**
     * No cast is needed here because the Collection parameter already selects the three-argument
     * overload.
     */
    public Object getValue(Collection<IImportColumn> columns) {
        return getValue(columns, null);
    }

    public Object getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(Object sourceValue) {
        this.sourceValue = sourceValue;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean isFromFile() {
        return fromFile;
    }

    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public ImportDefinition getImportDefinition() {
        return importDefinition;
    }

    @Override
    public void setImportDefinition(ImportDefinition importDefinition) {
        this.importDefinition = importDefinition;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}
