/*
 * Checks criteria when they are saved. If the expected answer format is a set of possible answers,
 * the set must hold at least two answers and at least one of them must be the default step. Any
 * other answer format passes, and release does no checks at all.
 */
package com.dradenor.suite.modules.sti.services.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiAnswerConstraint;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;

import java.util.Set;

public class StiCriterionValidator implements HistorizableObjectValidator<StiCriterion> {

    @Override
    public void validateOnSave(final StiCriterion criterion) {
        
        final StiAnswerConstraint answerConstraint = criterion.getExpectedFormatForAnswer();
        // A null constraint fails instanceof, so it is skipped like any other format.
        if (answerConstraint instanceof StiSetOfPossibleAnswers) {
            final Set<StiPossibleAnswer> answers = ((StiSetOfPossibleAnswers) answerConstraint).getPossibleAnswers();
            
            // The count is checked first, so a set with one answer, default or not, gets the "not
            // enough answers" error and never the missing-default one.
            if (answers.size() < 2) {
                throw new IllegalObjectStateException(new TranslatableLabel("exception.stiCriterion.businessCheck.notEnoughPossibleAnswers"));
            }
            
            boolean hasDefaultAnswer = false;
            // The loop stops at the first default answer, so several defaults are accepted.
            for (final StiPossibleAnswer possibleAnswer : answers) {
                if (possibleAnswer.isDefaultStep()) {
                    hasDefaultAnswer = true;
                    break;
                }
            }
            
            if (!hasDefaultAnswer) {                
                throw new IllegalObjectStateException(new TranslatableLabel("exception.stiCriterion.businessCheck.criterionHasNotDefaultStep"));
            }
        }
    }

    @Override
    public void validateOnRelease(final StiCriterion object) {
        // Nothing to do
    }
}
