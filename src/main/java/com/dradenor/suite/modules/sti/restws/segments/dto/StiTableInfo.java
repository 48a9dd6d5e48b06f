/*
 * Table info DTO for STI that holds the segment's rows, each written as an sti element inside a
 * listOfSti wrapper.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "stiSegment")
@XmlType(name = "sti-table-info", namespace = "http://dradenor.com/suite/segments")
public class StiTableInfo extends SegmentTableInfo<StiTableRow>{

    /**
     * The list starts as null until a setter runs; under default JAXB handling a null list leaves
     * out listOfSti, while an empty list writes an empty wrapper.
     */
    @XmlElement(name = "sti")
    @XmlElementWrapper (name = "listOfSti")
    private List<StiTableRow> segmentTableRows;

    public List<StiTableRow> getSegmentTableRows() {
        return segmentTableRows;
    }

    public void setSegmentTableRows(List<StiTableRow> segmentTableRows) {
        this.segmentTableRows = segmentTableRows;
    }
}
