/*
 * Accepts exactly one rating that is finished, approved or released and viewable by the current
 * user, and stops at the first failure.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

/**
 * Only one evaluation is allowed for this report.
 */
public class EvaluationSummaryValidator extends AbstractRatingReportValidator {
    @Override
    protected void validateRatings(List<TranslatableLabel> errors) {
        // Without a return, an empty selection still reaches the checks below, which do nothing on
        // an empty collection.
        if (!hasRatings())
            errors.add(new TranslatableLabel("report.validationError.noEvaluationsSelected"));
        // More than one rating returns right away, so the status and permission checks run only
        // for a single rating.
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
