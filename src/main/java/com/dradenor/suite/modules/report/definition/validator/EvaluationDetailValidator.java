/*
 * Accepts exactly one rating in a finished, approved or released status that the current user may
 * view, and reports only the first problem found.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

/**
 * Only one evaluation is allowed for this report.
 */
public class EvaluationDetailValidator extends AbstractRatingReportValidator {
    @Override
    protected void validateRatings(List<TranslatableLabel> errors) {
        // There is no return here; with zero ratings the later checks have nothing to inspect, so
        // only this error is added.
        if (!hasRatings())
            errors.add(new TranslatableLabel("report.validationError.noEvaluationsSelected"));
        // Two or more ratings end validation at once, skipping the status and permission checks.
        if (ratings.size() > 1) {
            errors.add(new TranslatableLabel("report.validationError.onlyOneEvaluationAllowed"));
            return;
        }
        for (Rating rating: ratings) {
            if (!isRatingFinishedStatus(rating)) {
                errors.add(new TranslatableLabel(VALIDATION_ERROR_STATUS));
                return;
            }
         // check perm
            if (!checkPerm(rating)) {
               errors.add(new TranslatableLabel("report.validationError.no.perm"));
               return;
            }
        }
    }
}
