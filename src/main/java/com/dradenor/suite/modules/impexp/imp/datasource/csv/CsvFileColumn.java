/*
 * CSV-specific record column that adds nothing to BaseFileColumn beyond a default and a copy
 * constructor.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.csv;

import com.dradenor.suite.modules.impexp.imp.datasource.impl.BaseFileColumn;

public class CsvFileColumn extends BaseFileColumn {
  public CsvFileColumn() {
    super();
  }

  /**
   * copy constructor
   */
  public CsvFileColumn(CsvFileColumn that) {
    super(that);
  }

}
