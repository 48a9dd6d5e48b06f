/*
 * Checks the assessments of a risk summary report. There must be at least one, and each must be
 * active or under review and viewable by the current user. Checking stops at the first failure, so
 * the list gets at most one label.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;

import java.util.List;

public class RiskSummaryValidator extends AbstractRisReportsValidator {

    @Override
    protected void validateInquiries(final List<TranslatableLabel> errors) {
        if (!hasInquiries()) {
            errors.add(new TranslatableLabel("report.validationError.risPortfolio.no.assessments"));
            return;
        }
        // Status is checked before permission for each assessment. For example, if the first
        // assessment passes and the second is neither active nor under review, only the status
        // label is added.
        for (final Assessment assessment : inquiries) {

            if (!isSupportedStatus(assessment)) {
                errors.add(new TranslatableLabel("report.validationError.status.active"));
                return;
            }

            if (!checkPerm(assessment)) {
                errors.add(new TranslatableLabel("report.validationError.no.perm"));
                return;
            }
        }
    }

    /**
     * True when the assessment is active or under review.
     */
    private boolean isSupportedStatus(final Assessment assessment){
        if (!AssessmentUtil.isActive(assessment) && !AssessmentUtil.isUnderReview(assessment)) {
            return false;
        }
        return true;
    }
}
