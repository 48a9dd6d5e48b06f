/*
 * Describes one target object class for an import or export: its key columns, fields to update,
 * columns to export, column-to-field mappings and an optional export record-count resolver. The
 * two lookup maps start empty and are filled from the mapping list by the import definition's
 * initialisation, which skips incomplete entries and keeps the first of duplicates. The copy
 * constructor rebinds every column reference to the same-named column of a new column list, so a
 * copied definition works against its own columns.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

/**
 * Container for the information about the object to work with, the mapping of columns-fields, updateable fields, etc.
 */
public final class DomainEntityInfo {
    /**
     * DO Class
     */
    private Class doClass;
    /**
     * Fields with uniqueness constraint by which it is possible to find uniques (usually - `naturalId` field of the DO)
     */
    private List<IImportColumn> doKeyColumns = new ArrayList<IImportColumn>();

    /**
     * Fields to update
     */
    private List<String> doFieldsToUpdate = new ArrayList<String>();

    /**
     * Columns and fields to export data
     */
    private List<IImportColumn> doColumnsToExport = new ArrayList<IImportColumn>();

    /**
     * Information about the binding of columns to the fields of the object from the collection of such information
     */
    private List<ColumnToFieldInfo> columnToFieldInfo = new ArrayList<ColumnToFieldInfo>();

    /**
     * Information on the binding of columns to the fields of the object represented as Map
     */
    private Map<IImportColumn, ColumnToFieldInfo> columnToFieldMap = new HashMap<IImportColumn, ColumnToFieldInfo>();

    /**
     * Information on the binding of the fields of the object to columns represented as Map
     */
    private Map<String, ColumnToFieldInfo> fieldToColumnMap = new HashMap<String, ColumnToFieldInfo>();

    /**
     * Optional; the copy constructor passes the same instance on to the copy.
     */
    private IExportRecordsAmountResolver exportRecordsAmountResolver;

    public DomainEntityInfo() {
    }

    /**
     * Builds a copy for a definition whose columns are fileColumns: the class and resolver are
     * shared, the update-field names go into a new list, key and export columns are matched again
     * by name, and each mapping goes through the ColumnToFieldInfo copy constructor. The two
     * lookup maps are not copied and stay empty until the import definition's init runs on the
     * copy.
     */
    public DomainEntityInfo(DomainEntityInfo that, List<IImportColumn> fileColumns) {
        this.doClass = that.doClass;
        this.exportRecordsAmountResolver = that.exportRecordsAmountResolver;
        // A null source list leaves the default empty list in place instead of copying null.
        if (that.getDoFieldsToUpdate() != null) {
            this.doFieldsToUpdate = new ArrayList<String>(that.getDoFieldsToUpdate());
        }
        this.doKeyColumns = associateCollectionWithColumns(that.getDoKeyColumns(), fileColumns);
        this.doColumnsToExport = associateCollectionWithColumns(that.getColumnsToExport(), fileColumns);
        // A null or empty source mapping list leaves the copy with its default empty list.
        if (CollectionUtils.isNotEmpty(that.getColumnToFieldInfo())) {
            this.columnToFieldInfo = new ArrayList<ColumnToFieldInfo>(that.getColumnToFieldInfo().size());
            for (ColumnToFieldInfo thatColumnToFieldInfo : that.getColumnToFieldInfo()) {
                ColumnToFieldInfo copiedColumnToFieldInfo = new ColumnToFieldInfo(thatColumnToFieldInfo, fileColumns);
                this.columnToFieldInfo.add(copiedColumnToFieldInfo);
            }
        }
    }


    /**
     * Always returns a new list, empty when exampleColumns is null or empty, otherwise filled by
     * copyColumnsByName from sourceColumns using the example columns.
     */
    private List<IImportColumn> associateCollectionWithColumns(List<IImportColumn> exampleColumns,
                                                               List<IImportColumn> sourceColumns) {
        List<IImportColumn> destColumns = new ArrayList<IImportColumn>();
        if (CollectionUtils.isNotEmpty(exampleColumns)) {
            ImportDefinitionUtil.copyColumnsByName(destColumns, exampleColumns, sourceColumns);
        }
        return destColumns;
    }

    public Class getDoClass() {
        return doClass;
    }

    @Required
    public void setDoClass(Class doClass) {
        this.doClass = doClass;
    }


    /**
     * Keyed by column object; entries with a null column or blank field are absent, and when a
     * column repeats, the first mapping wins.
     */
    public Map<IImportColumn, ColumnToFieldInfo> getColumnToFieldMap() {
        return columnToFieldMap;
    }

    /**
     * Only the list is replaced here; the lookup maps are filled from it during the import
     * definition's initialisation.
     */
    @Required
    public void setColumnToFieldInfo(List<ColumnToFieldInfo> columnToFieldInfo) {
        this.columnToFieldInfo = columnToFieldInfo;
    }

    /**
     * Keyed by field name; when a field repeats, this map keeps the first mapping while the column
     * map may still take the later one if its column is new.
     */
    public Map<String, ColumnToFieldInfo> getFieldToColumnMap() {
        return fieldToColumnMap;
    }

    public List<IImportColumn> getDoKeyColumns() {
        return doKeyColumns;
    }

    public void setDoKeyColumns(List<IImportColumn> doKeyColumns) {
        this.doKeyColumns = doKeyColumns;
    }

    public List<String> getDoFieldsToUpdate() {
        return doFieldsToUpdate;
    }

    public void setDoFieldsToUpdate(List<String> doFieldsToUpdate) {
        this.doFieldsToUpdate = doFieldsToUpdate;
    }

    public List<ColumnToFieldInfo> getColumnToFieldInfo() {
        return columnToFieldInfo;
    }

    public List<IImportColumn> getColumnsToExport() {
        return doColumnsToExport;
    }

    public void setColumnsToExport(List<IImportColumn> doColumnsToExport) {
        this.doColumnsToExport = doColumnsToExport;
    }

    public IExportRecordsAmountResolver getExportRecordsAmountResolver() {
        return exportRecordsAmountResolver;
    }

    public void setExportRecordsAmountResolver(IExportRecordsAmountResolver exportRecordsAmountResolver) {
        this.exportRecordsAmountResolver = exportRecordsAmountResolver;
    }

    /**
     * Leaves out the export columns and the record-count resolver.
     */
    @Override
    public String toString() {
        return "DomainEntityInfo{" +
                "doClass=" + doClass +
                ", doKeyColumns=" + doKeyColumns +
                ", doFieldsToUpdate=" + doFieldsToUpdate +
                ", columnToFieldInfo=" + columnToFieldInfo +
                ", columnToFieldMap=" + columnToFieldMap +
                ", fieldToColumnMap=" + fieldToColumnMap +
                '}';
    }
}
