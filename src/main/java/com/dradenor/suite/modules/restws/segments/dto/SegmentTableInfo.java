/*
 * Abstract JAXB holder for a segment table's header texts plus a typed list of rows, with the row
 * type bound to SegmentTableRow subclasses.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With XmlAccessType.NONE, only fields annotated here are mapped. The rows behind the abstract
 * accessors reach XML only if a subclass annotates its own field for them.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "abstractSegmentTableInfo")
@XmlType(name = "abstractSegmentTableInfo", namespace = "http://suite.example/suite/segments")
public abstract class SegmentTableInfo<SB extends SegmentTableRow> {

    @XmlElement(name = "basePillarHeaderTitle")
    private String basePillarHeaderTitle;

    @XmlElement(name = "segmentsHeader")
    private String segmentsHeader;
    /**
     * No wrapper is declared, so each header string is written as its own repeated
     * "segmentItemHeader" element.
     */
    @XmlElement(name = "segmentItemHeader")
    private List<String> segmentItemHeaders;

    public String getBasePillarHeaderTitle() {
		return basePillarHeaderTitle;
	}

	public void setBasePillarHeaderTitle(String basePillarHeaderTitle) {
		this.basePillarHeaderTitle = basePillarHeaderTitle;
	}

	public String getSegmentsHeader() {
		return segmentsHeader;
	}

	public void setSegmentsHeader(String segmentsHeader) {
		this.segmentsHeader = segmentsHeader;
	}

	public List<String> getSegmentItemHeaders() {
		return segmentItemHeaders;
	}

	public void setSegmentItemHeaders(List<String> segmentItemHeaders) {
		this.segmentItemHeaders = segmentItemHeaders;
	}

    /**
     * Subclasses supply the storage for the rows, typed by SB.
     */
    public abstract List<SB> getSegmentTableRows();

    public abstract void setSegmentTableRows(List<SB> segmentTableRows);

}
