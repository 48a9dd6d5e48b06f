/*
 * JAXB data object for a fixed-choice answer's constraint, written as
 * setOfPossibleAnswersConstraint, adding a list of possible answers and a default answer to the
 * inherited consequences.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "setOfPossibleAnswersConstraint")
public class SetOfPossibleAnswersDto extends AnswerConstraintDto {

	/** 可能的回答 */
	private List<PossibleAnswerDto> possibleAnswers = new ArrayList<PossibleAnswerDto>();

	/** 默认回答 */
	private PossibleAnswerDto defaultValue;

	/**
	 * Each item is written as possibleAnswer inside a wrapper named after the property. The list
	 * starts empty rather than null.
	 */
	@XmlElementWrapper
	@XmlElement(name = "possibleAnswer")
	public List<PossibleAnswerDto> getPossibleAnswers() {
		return possibleAnswers;
	}

	public void setPossibleAnswers(List<PossibleAnswerDto> possibleAnswers) {
		this.possibleAnswers = possibleAnswers;
	}

	/**
	 * The default is held separately from the list, and nothing here checks that it is one of its
	 * entries.
	 */
	public PossibleAnswerDto getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(PossibleAnswerDto defaultValue) {
		this.defaultValue = defaultValue;
	}

}
