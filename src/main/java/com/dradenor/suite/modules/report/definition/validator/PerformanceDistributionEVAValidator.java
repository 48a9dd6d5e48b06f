/*
 * Overrides both entry points, so ratings are never collected and the validateRatings hook never
 * runs. Validation only checks that an evaluation template is present, and returns an empty list
 * when it is or one error when it is not.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.domain.process.PerformanceDistributionEVAReport;
import com.dradenor.suite.modules.report.domain.process.RatingReport;

import java.util.ArrayList;
import java.util.List;

public class PerformanceDistributionEVAValidator extends AbstractRatingReportValidator {

    @Override
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... templates) {

        List<TranslatableLabel> errors = new ArrayList<>();

        // Any non-empty array passes, whatever the types of its elements.
        if (templates == null || templates.length == 0) {
            errors.add(new TranslatableLabel("report.validationError.noEvaTemplate"));
        }

        return errors;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(RatingReport report) {

        List<TranslatableLabel> errors = new ArrayList<>();

        // The cast requires a PerformanceDistributionEVAReport; any other RatingReport throws
        // ClassCastException.
        if (((PerformanceDistributionEVAReport) report).getEvaluationTemplate() == null) {
            errors.add(new TranslatableLabel("report.validationError.noEvaTemplate"));
        }

        return errors;
    }
}
