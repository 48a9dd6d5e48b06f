/*
 * Checks a complex question type when it is saved. It walks the type's constituents and picks a
 * check by the class of each constituent's answer constraint. A set-of-possible-answers constraint
 * must have at least one answer. Set-of-possible-answers, attachment and object-selection
 * constituents must not have a minimum repetition count above the maximum, and other constraint
 * kinds are not checked. Failures throw exceptions carrying translatable label keys, so the first
 * bad constituent stops the save.
 */
package com.dradenor.suite.modules.qlf.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;

public class ComplexTypeValidator implements HistorizableObjectValidator<ComplexType> {

	@Override
	public void validateOnSave(ComplexType object) {
		// A null constituent list means there is nothing to check, so the save passes.
		if (object.getConstituents() != null) {
			for (Constituent constituent : object.getConstituents()) {
				// Each constituent matches at most one branch, and a constituent whose constraint
				// is none of the three classes, or is null, passes unchecked.
				if (constituent.getAnswerConstraint() instanceof QLFSetOfPossibleAnswers) {
					validateSetOfPossibleAnswersConstituent(constituent);
				} else if (constituent.getAnswerConstraint() instanceof QLFAttachment) {
					validateAttachmentConstituent(constituent);
				} else if(constituent.getAnswerConstraint() instanceof QLFObjectSelection) {
					validateEntityConstituent(constituent);
				}
			}
		}
	}

	private void validateEntityConstituent(Constituent constituent) {
		validateMinAndMaxRepetitions(constituent);
	}

	@Override
	public void validateOnRelease(ComplexType object) {
	}

	/**
	 * The possible answers must exist and must not be empty
	 */
	private void validateSetOfPossibleAnswersConstituent(Constituent constituent) {
		QLFSetOfPossibleAnswers answerConstraint = (QLFSetOfPossibleAnswers) constituent.getAnswerConstraint();
		// Both a missing list and an empty one are rejected before the repetition check runs.
		if (answerConstraint.getPossibleAnswers() == null || answerConstraint.getPossibleAnswers().isEmpty()) {
			throw new IllegalObjectStateException(new TranslatableLabel("exception.qlf.answerConstraint.possibleAnswer.notPossibleAnswers"));
		}

		validateMinAndMaxRepetitions(constituent);
	}
	
	private void validateAttachmentConstituent(Constituent constituent) {
		validateMinAndMaxRepetitions(constituent);
	}

	/**
	 * Min and max are compared only when both are set. For example, min 3 with max 2 throws, min 2
	 * with max 2 passes, and min 5 with no max passes.
	 */
	private void validateMinAndMaxRepetitions(Constituent constituent) {
		if (constituent.getMaxNumberOfRepetitions() != null) {
			if (constituent.getMinNumberOfRepetitions() != null) {
				if (constituent.getMinNumberOfRepetitions() > constituent.getMaxNumberOfRepetitions()) {
					throw new BusinessException(new TranslatableLabel("exception.qlf.question.repetitions.min.max"));
				}
			}
		}
	}

}
