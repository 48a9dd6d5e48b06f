/*
 * Table cell holding the string form of an STI class icon, written to XML as the element
 * classIcon.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-class-icon", namespace = "http://dradenor.com/suite/segments")
public class StiClassIcon extends ColumnCell{

    @XmlElement(name = "classIcon")
    private String cellValue;

    public StiClassIcon() {
        super();
        // Position 2 makes this cell the last of the three STI cells, after result (0) and class
        // (1).
        setPositionIndex(2);
    }

    public String getCellValue() {
        return cellValue;
    }

    public void setCellValue(String cellValue) {
        this.cellValue = cellValue;
    }
}
