/*
 * Checks a criterion on save. If its expected answer format is a set of possible answers, that set
 * must hold at least two entries, or an IllegalObjectStateException is thrown. Other answer
 * formats pass, and release does no check.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.ISetOfPossibleAnswers;

/**
 * this validator is used to check input validations:<br>
 * - are the possible answers less than 2
 */
public class CriterionValidator implements HistorizableObjectValidator<Criterion> {

    @Override
    public void validateOnSave(final Criterion domainObject) {
        final IAnswerConstraint answerConstraint = domainObject.getExpectedFormatForAnswer();
        if (answerConstraint instanceof ISetOfPossibleAnswers) {
            // Example: a set with one answer gives 1 < 2 and fails, and an empty set fails too,
            // while two answers pass. A null constraint fails the instanceof test and so passes.
            if (((ISetOfPossibleAnswers)answerConstraint).getPossibleAnswers().size() < 2) {
                throw new IllegalObjectStateException(new TranslatableLabel("exception.business.answerConstraint.possibleAnswer.notPossibleAnswers"));
            }
        }
    }

    @Override
    public void validateOnRelease(final Criterion object) {
        // nothing to do here
    }

}
