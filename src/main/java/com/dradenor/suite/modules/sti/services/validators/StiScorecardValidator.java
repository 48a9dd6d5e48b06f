/*
 * Validates scorecards only on release. First the structure is checked: there must be at least one
 * question reference, and not every question may expect a text answer. Then the scorecard is
 * rejected if any referenced question carries the delete flag, and the message names that
 * question's translated title. Each rule throws StiValidationBusinessException, so only the first
 * rule that fails is reported.
 */
package com.dradenor.suite.modules.sti.services.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.exceptions.StiValidationBusinessException;

import java.util.Collection;
import java.util.Set;

public class StiScorecardValidator implements HistorizableObjectValidator<StiScorecard> {
    
    private static final String QUESTION_MARKED_AS_DELETED = "exception.business.historizable.object.stiScorecard.has.question.markedAsDeleted";
    
    @Override
    public void validateOnSave(final StiScorecard scorecard) {
        // Nothing to do
    }
    
    @Override
    public void validateOnRelease(final StiScorecard scorecard) {
        // The structural errors come before the deleted-question error.
        checkQuestionnaireStruture(scorecard);
        checkMarkedAsDeleted(scorecard);
    }
    
    private void checkQuestionnaireStruture(final StiScorecard questionnaire) {
        
        final Collection<StiQuestionReference> allQRefs = questionnaire.getQuestionReferences();
        
        // This must run before isAllTextCriterion, which returns true for an empty set and would
        // otherwise report "all questions text" for a scorecard that has no questions.
        if (allQRefs.size() == 0) {
            throw new StiValidationBusinessException(new TranslatableLabel("exception.business.historizable.object.stiScorecard.no.questions"));
        }

        if (isAllTextCriterion(questionnaire)) {
            throw new StiValidationBusinessException(new TranslatableLabel("exception.business.historizable.object.stiScorecard.all.questions.text"));
        }
    }
    
    /**
     * Returns true unless some reference's answer type differs from TEXT. For example, three text
     * questions and one of another type give false, and the loop stops at that question.
     */
    private boolean isAllTextCriterion(final StiScorecard questionnaire) {
        boolean isAllText = true;
        
        final Set<StiQuestionReference> allQRefs = questionnaire.getQuestionReferences();
        
        for (final StiQuestionReference criterion : allQRefs) {
            // The answer type is the receiver of equals, so the question, its constraint and its
            // answer type must all be non-null.
            if (!criterion.getQuestion().getExpectedFormatForAnswer().getAnswerType().equals(AvailableAnswers.TEXT)) {
                isAllText = false;
                break;
            }
        }
        
        return isAllText;
    }
    
    /**
     * Checks if any of the {@link StiQuestion} contained in the given {@link StiScorecard} is marked
     * as deleted. If so, an {@link StiValidationBusinessException} is thrown.
     * 
     * @param scorecard
     *            the scorecard
     */
    private void checkMarkedAsDeleted(final StiScorecard scorecard) {
        // Only the first deleted question met in iteration order is named in the message.
        for (final StiQuestionReference reference : scorecard.getQuestionReferences()) {
            if (reference.getQuestion().isDeleteFlag()) {
                throw new StiValidationBusinessException( //
                        new TranslatableLabel(QUESTION_MARKED_AS_DELETED).setSubstitutor(new SimpleSubstitutor(reference.getQuestion()
                                .getTitle().getTranslation())));
            }
        }
    }
}
