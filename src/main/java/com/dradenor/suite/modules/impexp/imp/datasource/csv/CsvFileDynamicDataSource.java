package com.dradenor.suite.modules.impexp.imp.datasource.csv;

import com.dradenor.suite.modules.impexp.imp.config.CsvDynamicImportDefinition;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CsvFileDynamicDataSource extends CsvFileDataSource {

  /**
   * Keeps header order of dynamic fields. A fresh map is started once the collected values have
   * been handed to a record column, so each line only holds its own values.
   */
  private Map<String, String> dynamicColumnsMap = new LinkedHashMap<String, String>();

  @Override
  protected IImportColumn getImportColumn(List<IImportColumn> supportedColumns,
      String fieldNameFromFile, int columnIndex) {
    IImportColumn column;

    // Dynamic header fields are not looked up in the definition; a bare column named after the
    // header text stands in for them.
    if (isColumnDynamic(columnIndex, fieldNameFromFile)) {
      column = new CsvFileColumn();
      ((CsvFileColumn) column).setName(fieldNameFromFile);
    } else {
      column = super.getImportColumn(supportedColumns, fieldNameFromFile, columnIndex);
    }

    return column;
  }

  @Override
  protected CsvFileColumn createRecordColumn(List<IImportColumn> supportedColumns, String fieldValue,
      IImportColumn importColumn, int csvFieldIndex) {
    CsvFileColumn column = null;

    // The dynamic decision depends on position only; the label argument is passed but not used by
    // isColumnDynamic.
    if (isColumnDynamic(csvFieldIndex, importColumn.getLabel())) {
      String headerValue = importColumn.getName();
      dynamicColumnsMap.put(headerValue, fieldValue);
    } else {
      column = super.createRecordColumn(supportedColumns, fieldValue, importColumn, csvFieldIndex);
    }
    return column;
  }

  /**
   * Builds a copy of the "answers" column holding the collected dynamic field values.
   */
  @Override
  protected CsvFileColumn getDynamicComplexColumn(List<IImportColumn> supportedColumns) {
    CsvFileColumn column = null;

    if (!dynamicColumnsMap.isEmpty()) {
      // Copies the definition column named "answers" so the shared definition is not modified by
      // setting the per-record value.
      column =
          new CsvFileColumn(
              (CsvFileColumn) ImportDefinitionUtil.findColumnByColumnName("answers",
                  supportedColumns));
      column.setSourceValue(dynamicColumnsMap);
      dynamicColumnsMap = new LinkedHashMap<String, String>();
    }

    return column;
  }

  /**
   * Columns at or after the configured start index are dynamic.
   */
  protected boolean isColumnDynamic(int columnIndex, String columnName) {
    int dynamicColumnsStartIndex =
        ((CsvDynamicImportDefinition) getImportDefinition()).getDynamicColumnsStartIndex();

    if (columnIndex >= dynamicColumnsStartIndex) {
      return true;
    }

    return false;
  }
}
