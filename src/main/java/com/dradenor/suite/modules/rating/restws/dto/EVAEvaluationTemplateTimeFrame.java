/*
 * Carries the timing settings of an evaluation template as an XML type: a repeat period, three end
 * conditions held as raw values, and four EVAPeriodUnit deadlines, with no checks or links between
 * the fields.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-time-frame", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateTimeFrame extends AbstractRestObject {

	/**
	 * Every field is nillable, so a null value is written as an explicit nil element instead of
	 * being dropped from the output.
	 */
	@XmlElement(nillable = true)
	private EVAPeriodUnit every;

	/**
	 * Kept as a String rather than a boolean, so whatever text the client sends is stored unparsed
	 * and unchecked.
	 */
	@XmlElement(nillable = true)
	private String neverEnding;

	/**
	 * The date stays as raw text; nothing here parses it or checks its format, so a malformed
	 * value passes through to whatever reads it.
	 */
	@XmlElement(nillable = true)
	private String atDate;

	/**
	 * Boxed Integer so an absent value stays null; no range check is done, so zero or negative
	 * counts are accepted as given.
	 */
	@XmlElement(nillable = true)
	private Integer afterNumberOfEvaluations;

	/**
	 * This and the next three deadlines share the EVAPeriodUnit type but are set and read
	 * independently, and no order between them is enforced here.
	 */
	@XmlElement(nillable = true)
	private EVAPeriodUnit initiateWithin;

	@XmlElement(nillable = true)
	private EVAPeriodUnit coordinateWithin;

	@XmlElement(nillable = true)
	private EVAPeriodUnit evaluateWithin;

	@XmlElement(nillable = true)
	private EVAPeriodUnit releaseWithin;

	/**
	 * JAXB needs this public no-argument constructor to create the object when unmarshalling.
	 */
	public EVAEvaluationTemplateTimeFrame() {
	}

	public String getNeverEnding() {
		return neverEnding;
	}

	public void setNeverEnding(String neverEnding) {
		this.neverEnding = neverEnding;
	}

	public String getAtDate() {
		return atDate;
	}

	public void setAtDate(String atDate) {
		this.atDate = atDate;
	}

	public Integer getAfterNumberOfEvaluations() {
		return afterNumberOfEvaluations;
	}

	public void setAfterNumberOfEvaluations(Integer afterNumberOfEvaluations) {
		this.afterNumberOfEvaluations = afterNumberOfEvaluations;
	}

	/**
	 * @return the every
	 */
	public EVAPeriodUnit getEvery() {
		return every;
	}

	/**
	 * @param every
	 *            the every to set
	 */
	public void setEvery(EVAPeriodUnit every) {
		this.every = every;
	}

	/**
	 * @return the initiateWithin
	 */
	public EVAPeriodUnit getInitiateWithin() {
		return initiateWithin;
	}

	/**
	 * @param initiateWithin
	 *            the initiateWithin to set
	 */
	public void setInitiateWithin(EVAPeriodUnit initiateWithin) {
		this.initiateWithin = initiateWithin;
	}

	/**
	 * @return the coordinateWithin
	 */
	public EVAPeriodUnit getCoordinateWithin() {
		return coordinateWithin;
	}

	/**
	 * @param coordinateWithin
	 *            the coordinateWithin to set
	 */
	public void setCoordinateWithin(EVAPeriodUnit coordinateWithin) {
		this.coordinateWithin = coordinateWithin;
	}

	/**
	 * @return the evaluateWithin
	 */
	public EVAPeriodUnit getEvaluateWithin() {
		return evaluateWithin;
	}

	/**
	 * @param evaluateWithin
	 *            the evaluateWithin to set
	 */
	public void setEvaluateWithin(EVAPeriodUnit evaluateWithin) {
		this.evaluateWithin = evaluateWithin;
	}

	/**
	 * @return the releaseWithin
	 */
	public EVAPeriodUnit getReleaseWithin() {
		return releaseWithin;
	}

	/**
	 * @param releaseWithin
	 *            the releaseWithin to set
	 */
	public void setReleaseWithin(EVAPeriodUnit releaseWithin) {
		this.releaseWithin = releaseWithin;
	}

}
