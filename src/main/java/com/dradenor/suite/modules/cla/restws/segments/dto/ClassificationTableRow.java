/*
 * One row of a classification table, made of a class cell, an icon cell and a score cell. The
 * converters fill the cells' values, each cell fixes its own position index, and the row
 * serializes the three cells as child elements.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-table-row", namespace = "http://dradenor.com/suite/segments")
public class ClassificationTableRow extends SegmentTableRow {

	/**
	 * Each field's element wraps the cell, whose value sits in an inner element of the same name,
	 * such as class inside class.
	 */
	@XmlElement(name = "class")
	private ClassificationClass claClass;

	@XmlElement(name = "classIcon")
	private ClassificationClassIcon claClassIcon;

	@XmlElement(name = "score")
	private ClaScore claScore;

	/**
	 * All three cells are created up front, so a new row never returns null from its getters and
	 * each cell already carries its position index; the setters can still replace them, even with
	 * null.
	 */
	public ClassificationTableRow() {
		super();
		this.claClass = new ClassificationClass();
		this.claClassIcon = new ClassificationClassIcon();
		this.claScore = new ClaScore();
	}

	public ClassificationClass getClaClass() {
		return claClass;
	}

	public void setClaClass(ClassificationClass claClass) {
		this.claClass = claClass;
	}

	public ClassificationClassIcon getClaClassIcon() {
		return claClassIcon;
	}

	public void setClaClassIcon(ClassificationClassIcon claClassIcon) {
		this.claClassIcon = claClassIcon;
	}

	public ClaScore getClaScore() {
		return claScore;
	}

	public void setClaScore(ClaScore claScore) {
		this.claScore = claScore;
	}
}
