/*
 * Validates a scorecard template's dependencies through an injected configuration service, which
 * must be set with the setter before either method runs. On save, a failed check only adds a
 * warning and the save goes on. On release, a failed check throws a BusinessException, and a
 * passing check stamps the template with the current time as its scorecard selected date.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.services.IScorecardTemplateConfigurationService;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import java.util.Calendar;

public class EnhancedScorecardConfigValidator implements HistorizableObjectValidator<ScorecardTemplate> {

    /**
     * The save warning and the release error share this one key.
     */
    public static final String CONFIGURATION_EXCEPTION_MESSAGE = "enhancedScorecard.brokenCondition";

    private IScorecardTemplateConfigurationService scorecardTemplateConfigurationService;

    @Override
    public void validateOnSave(final ScorecardTemplate object) {
        if (!scorecardTemplateConfigurationService.checkScorecardTemplateDependencies(object)) {
            FeedbackReporter.INSTANCE.warning(new TranslatableLabel(CONFIGURATION_EXCEPTION_MESSAGE));
        }
    }

    @Override
    public void validateOnRelease(final ScorecardTemplate object) {
        if (!scorecardTemplateConfigurationService.checkScorecardTemplateDependencies(object)) {
            throw new BusinessException(new TranslatableLabel(CONFIGURATION_EXCEPTION_MESSAGE));
        } else {
            // The date is set only after the check passes, so a failed release leaves the
            // template's date as it was. Calendar.getInstance().getTime() yields the current
            // instant.
            object.setScorecardSelectedDate(Calendar.getInstance().getTime());
        }
    }

    public void setScorecardTemplateConfigurationService(final IScorecardTemplateConfigurationService scorecardTemplateConfigurationService) {
        this.scorecardTemplateConfigurationService = scorecardTemplateConfigurationService;
    }

}
