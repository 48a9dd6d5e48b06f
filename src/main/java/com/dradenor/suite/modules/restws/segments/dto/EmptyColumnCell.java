/*
 * Placeholder cell: its value is always null and the setter ignores its input. Padding is built
 * from these cells.
 */
package com.dradenor.suite.modules.restws.segments.dto;

public class EmptyColumnCell extends ColumnCell {

  @Override
  public String getCellValue() {
    return null;
  }

  @Override
  public void setCellValue(String cellValue) {
  }

}
