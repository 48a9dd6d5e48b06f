/*
 * Validator for assessment reports whose check adds no errors, so any set of objects passes.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.List;

public class PortfolioReportDetailValidator extends AbstractRisReportsValidator {

    @Override
    protected void validateInquiries(final List<TranslatableLabel> errors) {
    }

}
