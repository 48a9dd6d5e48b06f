/*
 * Checks the inquiries chosen for a questionnaire detail report, which the base class collects
 * from the report before calling validateInquiries. At most one error label is added per run, and
 * checks stop at the first failure.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;

import java.util.List;

/**
 * Validator for the QuestionnaireDetailReport, based on the abstract QLF report validator
 */
public class QuestionnaireDetailReportValidator extends AbstractQLFReportValidator {

    @Override
    protected void validateInquiries(final List<TranslatableLabel> errors) {
        if (!hasInquiries()) {
            errors.add(new TranslatableLabel("report.validationError.noEvaluationsSelected"));
            return;
        }

        // With two or more inquiries only the count error is reported, and no status is checked.
        if (inquiries.size() > 1) {
            errors.add(new TranslatableLabel("report.validationError.onlyOneEvaluationAllowed"));
            return;
        }

        // Only reached with exactly one inquiry. The break keeps the status label from being added
        // more than once.
        for (final IInquiry inquiry : inquiries) {

            if (isInquiryReleaseStatus(inquiry)) {
                continue;
            }

            errors.add(new TranslatableLabel("report.validationError.status.released"));
            break;
        }
    }
}
