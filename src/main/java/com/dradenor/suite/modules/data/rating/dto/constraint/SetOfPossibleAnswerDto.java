/*
 * Exports the choices of a single- or multiple-choice criterion as an XML
 * setOfPossibleAnswersConstraint element.
 */
package com.dradenor.suite.modules.data.rating.dto.constraint;

import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO for a {@link RatingSetOfPossibleAnswers}.
 * 
 *
 */
@XmlRootElement(name = "setOfPossibleAnswersConstraint")
public class SetOfPossibleAnswerDto extends AnswerConstraintDto {

	private Set<PossibleAnswerDto> possibleAnswers;

	/**
	 * Marshals as a possibleAnswers wrapper with one possibleAnswer element per entry;
	 * PossibleAnswerDto keeps Object equality, so two entries with equal contents both stay in the
	 * set.
	 */
	@XmlElementWrapper(name = "possibleAnswers")
	@XmlElement(name = "possibleAnswer")
	public Set<PossibleAnswerDto> getPossibleAnswers() {
		return possibleAnswers;
	}

	public void setPossibleAnswers(Set<PossibleAnswerDto> possibleAnswers) {
		this.possibleAnswers = possibleAnswers;
	}
}
