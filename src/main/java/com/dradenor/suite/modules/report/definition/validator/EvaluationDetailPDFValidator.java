/*
 * Accepts exactly one rating that is in a finished, approved or released status and viewable by
 * the current user, and reports the first failing check.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

/**
 * Only one evaluation is allowed for this report.
 */
public class EvaluationDetailPDFValidator extends AbstractRatingReportValidator {
    @Override
    protected void validateRatings(List<TranslatableLabel> errors) {
        // An empty selection adds an error but does not return; the size check and loop then do
        // nothing, so this is the only error.
        if (!hasRatings())
            errors.add(new TranslatableLabel("report.validationError.noEvaluationsSelected"));
        // With more than one rating the method stops here, before any status or permission check.
        if (ratings.size() > 1) {
            errors.add(new TranslatableLabel("report.validationError.onlyOneEvaluationAllowed"));
            return;
        }
        for (Rating rating: ratings) {
            if (!isRatingFinishedStatus(rating)) {
                errors.add(new TranslatableLabel(VALIDATION_ERROR_STATUS));
                return;
            }
            if (!checkPerm(rating)) {
                errors.add(new TranslatableLabel("report.validationError.no.perm"));
                return;
            }
        }
    }
}
