/*
 * Holds one parsed record as an ordered list of columns plus the raw text it came from, and
 * computes a column's value by finding this record's matching column.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinitionUtil;
import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Standard implementation of IRecord interface.
 */
public class StandartRecord<ImportColumn extends IImportColumn> implements IRecord<ImportColumn> {

   private Logger log = Log.getLogger(StandartRecord.class);

   private List<ImportColumn> columns = new ArrayList<ImportColumn>();
   private String rawData;


   @Override
   public List<ImportColumn> getColumns() {
      return columns;
   }

   /**
    * Replaces the list reference; getColumns returns the live list.
    */
   public void setColumns(List<ImportColumn> columns) {
      this.columns = columns;
   }

   @Override
   public Object getColumnValue(ImportColumn column, IColumnValueResolver customColumnValueResolver) {
      // The found column, not the given one, computes the value from the whole column list and the
      // optional custom resolver; the list is cast to a raw Collection to fit that parameter, and
      // no match yields null.
      IImportColumn fileColumn = ImportDefinitionUtil.findColumnInRecordByName(column, this);
      return fileColumn != null ? fileColumn.getValue((Collection) columns, customColumnValueResolver) : null;
   }

   public void setRawData(String rawData) {
      this.rawData = rawData;
   }

   @Override
   public String getRawData() {
      return rawData;
   }
}
