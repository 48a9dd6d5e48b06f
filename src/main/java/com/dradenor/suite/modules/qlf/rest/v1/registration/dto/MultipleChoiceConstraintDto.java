/*
 * Choice constraint sent to clients; the possible answers are kept as a list in the order they are
 * given, which starts empty.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Constraint for answers chosen among possible answers, listed in their order.
 */
public class MultipleChoiceConstraintDto extends ConstraintDto {

	private List<PossibleAnswerDto> possibleAnswers = new ArrayList<PossibleAnswerDto>();

	public List<PossibleAnswerDto> getPossibleAnswers() {
		return possibleAnswers;
	}

	/**
	 * Replaces the list as given, without reordering or copying it.
	 */
	public void setPossibleAnswers(List<PossibleAnswerDto> possibleAnswers) {
		this.possibleAnswers = possibleAnswers;
	}

}
