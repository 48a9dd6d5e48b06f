/*
 * Table cell holding an STI result number as plain text, written to XML as the element result.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-result-cell", namespace = "http://dradenor.com/suite/segments")
public class StiResult extends ColumnCell {

    @XmlElement(name = "result")
    private String cellValue;

    public StiResult() {
        super();
        // Position 0 makes this the first STI cell in a row, ahead of class (1) and class icon
        // (2).
        setPositionIndex(0);
    }

    public String getCellValue() {
        return cellValue;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }
}
