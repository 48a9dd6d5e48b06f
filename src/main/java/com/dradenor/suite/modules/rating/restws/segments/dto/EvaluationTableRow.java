/*
 * One evaluation table row made of four column cells, result, class, class icon and presentation
 * score, each created eagerly so a new row already has an empty cell of every kind. The cells' own
 * position indexes, 0 to 3, set their column order independently of the order of these fields.
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableRow;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Evaluation table rows.
 */
@XmlType(name = "evaluation-table-row", namespace = "http://dradenor.com/suite/segments")
public class EvaluationTableRow extends SegmentTableRow {

	/**
	 * The cell class also names its value element "class", so the class text ends up as a "class"
	 * element nested inside this "class" element; the other three cells nest the same way.
	 */
	@XmlElement(name = "class")
	private EvaClass evaClass = new EvaClass();

	@XmlElement(name = "classIcon")
	private EvaClassIcon evaClassIcon = new EvaClassIcon();

	@XmlElement(name ="result")
	private EvaResult evaResult = new EvaResult();

	@XmlElement(name ="presentationScore")
	private EvaPresentationScore evaPresentationScore = new EvaPresentationScore();

	public EvaClass getEvaClass() {
		return evaClass;
	}

	/**
	 * Setters replace the eagerly created cell outright; passing null removes it, and the matching
	 * getter then returns null.
	 */
	public void setEvaClass(EvaClass evaClass) {
		this.evaClass = evaClass;
	}

	public EvaResult getEvaResult() {return evaResult;}
	public void setEvaResult(EvaResult evaResult) {this.evaResult = evaResult; }

	public EvaClassIcon getEvaClassIcon() {		return evaClassIcon;	}
	public void setEvaClassIcon(EvaClassIcon evaClassIcon) {this.evaClassIcon = evaClassIcon; }

	public EvaPresentationScore getEvaPresentationScore() {		return evaPresentationScore;	}
	public void setEvaPresentationScore(EvaPresentationScore evaPresentationScore) {this.evaPresentationScore = evaPresentationScore; }

}
