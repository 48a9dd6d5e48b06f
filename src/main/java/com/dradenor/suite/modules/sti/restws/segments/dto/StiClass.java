/*
 * Table cell holding the text of an STI class, written to XML as the element class.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-class-cell", namespace = "http://dradenor.com/suite/segments")
public class StiClass extends ColumnCell{

    @XmlElement(name = "class")
    private String cellValue;

    public StiClass() {
        super();
        // Position 1 puts this cell between the result cell (0) and the class icon cell (2) in a
        // row.
        setPositionIndex(1);
    }

    public String getCellValue() {
        return cellValue;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }
}
