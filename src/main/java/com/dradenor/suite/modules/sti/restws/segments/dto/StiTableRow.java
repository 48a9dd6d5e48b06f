/*
 * One STI table row made of three cells: class, result and class icon. Each cell is built when the
 * row is created, so converters' values can be set into it or the cell can be replaced with a
 * converter's output.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-table-row", namespace = "http://dradenor.com/suite/segments")
public class StiTableRow extends SegmentTableRow {

    /**
     * Each field starts with a fresh cell that already has its position index, so the getters
     * return a cell rather than null. Both the row field and the cell's own value use the element
     * name class, which gives nested class elements; result and classIcon nest the same way.
     */
    @XmlElement(name = "class")
    private StiClass stiClass = new StiClass();
    @XmlElement(name = "result")
    private StiResult stiResult = new StiResult();
    @XmlElement(name = "classIcon")
    private StiClassIcon stiClassIcon = new StiClassIcon();

    public StiClass getStiClass() {
        return stiClass;
    }

    public void setStiClass(StiClass stiClass) {
        this.stiClass = stiClass;
    }

    public StiResult getStiResult() {
        return stiResult;
    }

    public void setStiResult(StiResult stiResult) {
        this.stiResult = stiResult;
    }

    public StiClassIcon getStiClassIcon() {
        return stiClassIcon;
    }

    public void setStiClassIcon(StiClassIcon stiClassIcon) {
        this.stiClassIcon = stiClassIcon;
    }
}
