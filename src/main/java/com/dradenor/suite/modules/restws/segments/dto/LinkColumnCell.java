/*
 * Cell with a value and a header. Rows whose cells include no LinkColumnCell lose all their links
 * when prepared for machine presentment.
 */
package com.dradenor.suite.modules.restws.segments.dto;

public class LinkColumnCell extends ColumnCell {
  private String cellValue;
  private String cellHeader;

  @Override
  public String getCellValue() {
    return cellValue;
  }

  @Override
  public void setCellValue(String cellValue) {
    this.cellValue = cellValue;
  }

  public String getCellHeader() {
    return cellHeader;
  }

  public void setCellHeader(String cellHeader) {
    this.cellHeader = cellHeader;
  }
}
