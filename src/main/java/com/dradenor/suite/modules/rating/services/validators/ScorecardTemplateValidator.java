/*
 * Validates scorecard templates: saving runs no checks, while release is refused when the
 * questionnaire the template is based on carries the delete flag.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.exceptions.QuestionnaireReleaseException;

public class ScorecardTemplateValidator extends AbstractScorecardValidator implements HistorizableObjectValidator<ScorecardTemplate> {

    private static final String QUESTIONNAIRE_MARKED_AS_DELETED =
            "exception.business.historizable.object.scorecardTemplate.has.scorecard.markedAsDeleted";

    /**
     * Left empty, so saving a scorecard template always passes.
     */
    @Override
    public void validateOnSave(ScorecardTemplate criteriaSet) {
    }

    @Override
    public void validateOnRelease(ScorecardTemplate scorecardTemplate) {
        // The based-on questionnaire is dereferenced at once, so a template must have one by
        // release time.
        IAbstractQuestionnaire questionnaire = scorecardTemplate.getBasedOnQuestionnaire();
        if (questionnaire.isDeleteFlag()) {
            // Throws QuestionnaireReleaseException rather than ValidationBusinessException, with
            // the questionnaire's translated title filled positionally into the message.
            throw new QuestionnaireReleaseException(
                    new TranslatableLabel(QUESTIONNAIRE_MARKED_AS_DELETED)
                            .setSubstitutor(
                                    new SimpleSubstitutor(questionnaire.getTitle().getTranslation())
                            )
            );
        }

    }

}
