/*
 * Builds the first answer for a criterion reference and chooses a number, choice or calculated
 * answer from the runtime type of the criterion's type. Each answer gets the reference's position
 * and criterion, the current user and a new timestamp. One instance keeps state across calls:
 * every choice answer whose type uses hard facts is added to a set, and a flag records that a
 * calculated answer was made. A caller creates the answers for all references with one instance
 * and then reads getHfAnswers and isCalculatedExists.
 */
package com.dradenor.suite.modules.cla.services.process;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaCalculatedAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.answer.ClaNumberAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCalculatedType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaNumberType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaCriterionReference;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates the initial answers for criterion references, remembering the hard fact
 * choice answers and whether a calculated answer was created.
 */
public class ClaAnswerCreator {
	
	/**
	 * Grows with each hard-fact choice answer that createAnswer builds and is never cleared, so it
	 * covers every call made on this instance; the getter returns this same set.
	 */
	private Set<ClaChoiceAnswer> hfAnswers = new HashSet<ClaChoiceAnswer>();
	/**
	 * Starts false and is only ever set to true, so one calculated criterion among many references
	 * is enough.
	 */
	private boolean calculatedExists;
	
	/**
	 * Get all {@link ClaChoiceAnswer} that was create during processing.<br>
	 * It will return only those answers that connected to hardfact in the {@link ClaAnswerChoiceType}.
	 * <br>It return empty collection if there are no such answers.
	 */
	public Set<ClaChoiceAnswer> getHfAnswers() {
		return hfAnswers;
	}

	public boolean isCalculatedExists() {
		return calculatedExists;
	}

	/**
	 * Checks the types in order: number, then choice, then calculated. A type matching none of
	 * them, including a null criterion type because instanceof is false for null, ends in
	 * UnsupportedException.
	 */
	public ClaAbstractAnswer createAnswer(ClaCriterionReference criterionReference) {
		ClaCriterionType criterionType = criterionReference.getCriterion().getCriterionType();

		if (criterionType instanceof ClaNumberType) {
			return createNumberAnswer(criterionReference, (ClaNumberType) criterionType);
		} else if (criterionType instanceof ClaAnswerChoiceType) {
			ClaChoiceAnswer choiceAnswer = createChoiceAnswer(criterionReference, (ClaAnswerChoiceType) criterionType);
			ClaAnswerChoiceType choiceType = (ClaAnswerChoiceType) criterionType;
			// The answer is recorded only after it is fully built, and only when its choice type
			// has hard facts switched on.
			if(choiceType.isUseHardfacts())
				hfAnswers.add(choiceAnswer);
			return choiceAnswer;
		} else if (criterionType instanceof ClaCalculatedType) {
			calculatedExists = true;
			return createCalculatedAnswer(criterionReference);
		}

		throw new UnsupportedException(new TranslatableLabel("typeOfAnswerIsNotSupported"));
	}

	ClaNumberAnswer createNumberAnswer(ClaCriterionReference criterionReference, ClaNumberType numberType) {
		ClaNumberAnswer numberAnswer = new ClaNumberAnswer();
		initGeneralParameters(criterionReference, numberAnswer);
		numberAnswer.setAnswer(numberType.getDefaultValue());
		return numberAnswer;
	}

	ClaChoiceAnswer createChoiceAnswer(ClaCriterionReference reference, ClaAnswerChoiceType choiceType) {
		ClaChoiceAnswer choiceAnswer = new ClaChoiceAnswer();
		initGeneralParameters(reference, choiceAnswer);
		choiceAnswer.setAnswer(choiceType.getDefaultStep());
		return choiceAnswer;
	}
	
	ClaCalculatedAnswer createCalculatedAnswer(ClaCriterionReference reference){
		ClaCalculatedAnswer calculatedAnswer = new ClaCalculatedAnswer();
		initGeneralParameters(reference, calculatedAnswer);
		// A calculated answer starts with no value, and ClaFormulaCalculationHelper writes a value
		// for any calculated answer whose current answer is null.
		calculatedAnswer.setAnswer(null);
		return calculatedAnswer;
	}
	
	/**
	 * Shared by all three factories, so every new answer gets the same position, criterion, user
	 * and creation time handling.
	 */
	void initGeneralParameters(ClaCriterionReference criterionReference, ClaAbstractAnswer answer) {
		answer.setPosition(criterionReference.getPosition());
		answer.setCriterion(criterionReference.getCriterion());
		answer.setCreatedBy(CurrentUser.get());
		answer.setCreatedOn(new Date());
	}

}
