/*
 * Checks that the selected ratings can be compared: there must be at least one, and each must have
 * scope suppliers, be released, share the first rating's questionnaire pointer and be viewable by
 * the current user. The loop stops at the first failing check, so at most one error is reported
 * per call.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class EvaComparisonReportValidator extends AbstractRatingReportValidator {

    @Override
    protected void validateRatings(List<TranslatableLabel> errors) {

        // An empty selection returns early, because the next line would fail on an empty iterator.
        if (!hasRatings()) {
            errors.add(new TranslatableLabel("report.validationError.noEvaluationsSelected"));
            return;
        }

        // The first rating in iteration order is the reference, and comparing it with itself
        // always passes the questionnaire check.
        Rating firstRating = ratings.iterator().next();

        for (Rating rating : ratings) {

            if (CollectionUtils.isEmpty(rating.getScopeSuppliers())) {
                errors.add(new TranslatableLabel("report.validationError.eva.no.supplier"));
                break;
            }

            if (!isRatingReleaseStatus(rating)) {
                errors.add(new TranslatableLabel("report.validationError.status.released"));
                break;
            }

            if (!firstRating.getEvaluationTemplate().getQuestionnairePointer()
                    .equals(rating.getEvaluationTemplate().getQuestionnairePointer())) {
                errors.add(new TranslatableLabel("report.validationError.questionnairesNotEqual"));
                break;
            }
            // check perm
            if (!checkPerm(rating)) {
                errors.add(new TranslatableLabel("report.validationError.no.perm"));
                break;
            }

        }

    }

}
