/*
 * Applies the CSV settings of a dynamic import configuration to an import definition. merge works
 * on a copy returned by ImportDefinitionUtil. It overrides only the CSV settings that have a value
 * here, and it matches each file column to a listed column by name to set whether the column is
 * optional and its label. JAXB fills the fields directly through field access.
 */
package com.dradenor.suite.modules.impexp.imp.config.dynamic;

import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.config.RecordAmountCalculationMode;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.BaseFileColumn;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Settings of a CSV import file: field separator, record counting, whether records of different
 * types are allowed, and the columns the file has. Definition columns the file does not list become
 * optional.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CsvDynamicConfigurationData implements IDynamicConfigurationData {

    /**
     * A null or empty value keeps the definition's separator. Otherwise only the first character
     * counts, so ";;" and ";" both give ';'.
     */
    private String csvFieldSeparator;

    private RecordAmountCalculationMode recordAmountCalculationMode;

    /**
     * A Boolean rather than a boolean, so that a value missing from the XML can be told apart from
     * false; null falls back to the original definition's setting.
     */
    private Boolean allowDifferentTypes;

    /**
     * Null when the XML has no columns element, which leaves every column's optional flag and
     * label untouched. An empty list instead makes every file column optional.
     */
    @XmlElementWrapper(name = "columns")
    @XmlElement(name = "column")
    private List<CsvDynamicImportColumn> columns;

    @Override
    public ImportDefinition merge(ImportDefinition importDefinition) {
        // A null definition passes through as null instead of failing.
        if (importDefinition == null) {
            return null;
        }
        // All later changes are made on merged. importDefinition is only read again for the
        // allowDifferentTypes fallback.
        ImportDefinition merged = ImportDefinitionUtil.smartImportDefinitionCopy(importDefinition);
        if (merged instanceof CsvImportDefinition) {
            CsvImportDefinition csvDefinition = (CsvImportDefinition) merged;
            if (csvFieldSeparator != null && csvFieldSeparator.length() > 0) {
                csvDefinition.setCsvFieldSeparator(csvFieldSeparator.charAt(0));
            }
            if (recordAmountCalculationMode != null) {
                csvDefinition.setRecordAmountCalculationMode(recordAmountCalculationMode);
            }
            // Always written: the configured value when there is one, otherwise the original
            // definition's flag.
            csvDefinition.setAllowDifferentTypes(allowDifferentTypes != null ? allowDifferentTypes
                    : ((CsvImportDefinition) importDefinition).isAllowDifferentTypes());
        }
        // Column settings apply to any definition type, not only CSV, as long as both sides have
        // columns.
        if (columns != null && merged.getFileColumns() != null) {
            for (IImportColumn importColumn : merged.getFileColumns()) {
                // Columns of any other IImportColumn kind are left as they are.
                if (importColumn instanceof BaseFileColumn) {
                    BaseFileColumn fileColumn = (BaseFileColumn) importColumn;
                    CsvDynamicImportColumn column = findColumn(fileColumn.getName());
                    // For example, with a listed as optional and b listed as required, file column
                    // a becomes optional, b becomes required, and an unlisted c becomes optional.
                    fileColumn.setOptional(column == null || column.isOptional());
                    // A null label keeps the label the column already has.
                    if (column != null && column.getColumnLabel() != null) {
                        fileColumn.setLabel(column.getColumnLabel());
                    }
                }
            }
        }
        return merged;
    }

    /**
     * A linear search by exact, case-sensitive name. With duplicate names the first one listed
     * wins, and entries without a name never match. Only called when columns is non-null.
     */
    private CsvDynamicImportColumn findColumn(String columnName) {
        for (CsvDynamicImportColumn column : columns) {
            if (column.getColumnName() != null && column.getColumnName().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    public String getCsvFieldSeparator() {
        return csvFieldSeparator;
    }

    public void setCsvFieldSeparator(String csvFieldSeparator) {
        this.csvFieldSeparator = csvFieldSeparator;
    }

    public void setRecordAmountCalculationMode(RecordAmountCalculationMode recordAmountCalculationMode) {
        this.recordAmountCalculationMode = recordAmountCalculationMode;
    }

    public void setAllowDifferentTypes(Boolean allowDifferentTypes) {
        this.allowDifferentTypes = allowDifferentTypes;
    }

    public List<CsvDynamicImportColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<CsvDynamicImportColumn> columns) {
        this.columns = columns;
    }
}
