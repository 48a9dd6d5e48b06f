/*
 * Accepts exactly one rating that the current user may view; unlike the other single-evaluation
 * validators, it has no status check.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

/**
 * Only one evaluation is allowed for this report.
 */
public class EvaluationScorecardValidator extends AbstractRatingReportValidator {
    @Override
    protected void validateRatings(List<TranslatableLabel> errors) {
        // No return follows, but an empty collection skips both the size check and the loop.
        if (!hasRatings())
            errors.add(new TranslatableLabel("report.validationError.noEvaluationsSelected"));
        // More than one rating ends validation before any permission check.
        if (ratings.size() > 1) {
            errors.add(new TranslatableLabel("report.validationError.onlyOneEvaluationAllowed"));
            return;
        }
        for (Rating rating: ratings) {
          // check perm
            if (!checkPerm(rating)) {
               errors.add(new TranslatableLabel("report.validationError.no.perm"));
               return;
            }
        }
    }
}
