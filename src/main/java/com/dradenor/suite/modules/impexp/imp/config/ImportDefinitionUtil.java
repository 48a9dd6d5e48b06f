/*
 * Static helpers for import and export configuration. They find a column by name, copy columns and
 * import definitions through each runtime class's own copy constructor, and pick columns from one
 * list by names found in another. Name comparison uses StringUtils.equals, so two null names count
 * as equal. Every search is a linear scan that returns the first match in iteration order, or null
 * when nothing matches.
 */
package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportColumn;
import com.dradenor.suite.modules.impexp.exp.datadestination.impl.IExportRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class ImportDefinitionUtil {
    private static Logger log = Log.getLogger(ImportDefinitionUtil.class);

    /**
     * The export-side twin of the IRecord overload, with the same first-match and null-on-miss
     * behaviour.
     */
    public static IExportColumn findColumnInRecordByName(IExportColumn columnDescriptionToFind, IExportRecord record) {
        List<IExportColumn> columns = record.getColumns();
        for(IExportColumn column : columns) {
            if(StringUtils.equals(columnDescriptionToFind.getName(), column.getName())) {
                return column;
            }
        }
        return null;
    }

    /**
     * Возвращает колонку переданного {@code record} с тем же именем, что и у {@code columnDescriptionToFind}.
     *
     * @param columnDescriptionToFind
     * @param record
     * @return  {@code null} if no column is found in {@code record}
     */
    public static IImportColumn findColumnInRecordByName(IImportColumn columnDescriptionToFind, IRecord record) {
        List<IImportColumn> columns = record.getColumns();
        return findColumnByName(columnDescriptionToFind, columns);
    }

    /**
     * Searches only the keys of the column-to-field map, that is, the columns the entity maps to
     * fields.
     */
    public static IImportColumn findColumnInDefinitionByName(IImportColumn fileColumn, DomainEntityInfo domainEntityInfo) {
        Set<IImportColumn> columnsDescription = domainEntityInfo.getColumnToFieldMap().keySet();
        return findColumnByName(fileColumn, columnsDescription);
    }

    public static IImportColumn findColumnByName(IImportColumn columnDescriptionToFind, Collection<IImportColumn> columns) {
        for(IImportColumn column : columns) {
            if(StringUtils.equals(columnDescriptionToFind.getName(), column.getName())) {
                return column;
            }
        }
        return null;
    }

    /**
     * Like findColumnByName but takes the raw name, so passing null matches the first column with
     * a null name.
     */
    public static IImportColumn findColumnByColumnName(String columnName, Collection<IImportColumn> columns) {
        for(IImportColumn column : columns) {
            if(StringUtils.equals(columnName, column.getName())) {
                return column;
            }
        }
        return null;
    }

    /**
     * Returns the entity's key-column list itself, not a copy.
     */
    public static List<IImportColumn> getKeyColumns(DomainEntityInfo domainEntityInfo) {
        List<IImportColumn> doKeyColumns = domainEntityInfo.getDoKeyColumns();
        return doKeyColumns;
    }

    /**
     * Preserves order and size; an empty input gives an empty list, and each element is copied by
     * copyDefinitionColumn.
     */
    public static <DefColumn extends IImportColumn> List<DefColumn> copyDefinitionColumns(List<DefColumn> definitionColumns) {
        List<DefColumn> dataColumns = new ArrayList<>(definitionColumns.size());
        for(DefColumn definitionColumn : definitionColumns) {
            dataColumns.add(copyDefinitionColumn(definitionColumn));
        }
        return dataColumns;
    }

    /*
     * Копирует колонку через копирующий конструктор её собственного класса.
     */
    public static <DefColumn extends IImportColumn> DefColumn copyDefinitionColumn(DefColumn definitionColumn) {
        try {
            // Requires a public constructor taking exactly the runtime class: for a subclass Sub
            // it must be Sub(Sub), since constructors are not inherited. Any reflective failure is
            // wrapped in ImpExpException.
            Constructor<? extends IImportColumn> constructor = definitionColumn.getClass().getConstructor(definitionColumn.getClass());
            DefColumn definitionColumnCopy = (DefColumn) constructor.newInstance(definitionColumn);
            return definitionColumnCopy;
        } catch(Exception e) {
            throw new ImpExpException(new TranslatableLabel("exception.imp.config.column.copy"), e);
        }
    }

    public static <ImpDef extends ImportDefinition> ImpDef smartImportDefinitionCopy(final ImpDef importDefinition) {
        try {
            // Uses the same copy-constructor lookup as copyDefinitionColumn, keyed to the
            // definition's runtime class.
            Constructor<? extends ImportDefinition> constructor = importDefinition.getClass().getConstructor(importDefinition.getClass());
            ImpDef importDefinitionCopy = (ImpDef) constructor.newInstance(importDefinition);
            // init is called on the new copy before it is returned, and any exception it throws is
            // also wrapped in ImpExpException.
            importDefinitionCopy.init();
            return importDefinitionCopy;
        } catch(Exception e) {
            throw new ImpExpException(new TranslatableLabel("exception.imp.config.copy"), e);
        }
    }

    /**
     * Для двух списков, сравнивая их по имени (колонок импорта обычно), добавляем колонку из второго списка
     * @param destColumns
     * @param exampleColumns
     * @param sourceColumns
     */
    public static void copyColumnsByName(List<IImportColumn> destColumns, List<IImportColumn> exampleColumns, List<IImportColumn> sourceColumns) {
        // If either list is null or empty, destColumns is left untouched.
        if(CollectionUtils.isEmpty(exampleColumns) || CollectionUtils.isEmpty(sourceColumns)) {
            return;
        }
        // Both maps are TreeMaps, so columns are appended in alphabetical name order, not list
        // order. Example: example [b, a] and source [a, b, c] append a, then b.
        Map<String, IImportColumn> exampleColumnsMap = columnListToMapByName(exampleColumns);
        Map<String, IImportColumn> sourceColumnsMap = columnListToMapByName(sourceColumns);
        for(Map.Entry<String, IImportColumn> exampleColumnEntry : exampleColumnsMap.entrySet()) {
            String columnName = exampleColumnEntry.getKey();
            if(sourceColumnsMap.containsKey(columnName)) {
                // Appends the source column, not the example one; the example list only decides
                // which names are taken.
                destColumns.add(sourceColumnsMap.get(columnName));
            }
        }
    }

    /**
     * Columns with a null name are skipped, and for a repeated name the later column overwrites
     * the earlier one. A null or empty list gives an empty map.
     */
    public static Map<String, IImportColumn> columnListToMapByName(List<IImportColumn> destColumns) {
        Map<String, IImportColumn> map = new TreeMap<>();
        if(CollectionUtils.isEmpty(destColumns)) {
            return map;
        }
        for(IImportColumn destColumn : destColumns) {
            if(destColumn.getName() != null) {
                map.put(destColumn.getName(), destColumn);
            }
        }
        return map;
    }
}
