/*
 * Validates the input for risk portfolio reports by throwing an InfrastructureException with a
 * translatable label instead of collecting errors in a list. Input that passes every check returns
 * null rather than a list.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.process.RiskBasePortfolioReport;
import com.dradenor.suite.modules.ris.domain.process.Type;

import java.util.List;

public class RisPortfolioValidator implements IReportValidator<RiskBasePortfolioReport> {

    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... types) {
        // Checks run in order, so an empty or null array reports "not objects" first; two Types
        // fail the count check even though each one is a Type.
        if ((types == null)||(types.length == 0)) {
            throw new InfrastructureException(
                    new TranslatableLabel("report.validationError.evaPortfolio.not.objects"));
        }
        if (types.length > 1) {
            throw new InfrastructureException(
                    new TranslatableLabel("report.validationError.evaPortfolio.not.one.object"));
        }
        // The single object must be a Type, which matches the Type that RiskBasePortfolioReport
        // keeps as its object.
        if (!(types[0] instanceof Type)) {
            throw new InfrastructureException(
                    new TranslatableLabel("report.validationError.evaPortfolio.not.report"));
        }
        return null;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(RiskBasePortfolioReport report) {
        // Only a missing report is rejected here; its type and other contents are not checked.
        if (report == null) {
            throw new InfrastructureException(
                    new TranslatableLabel("report.validationError.evaPortfolio.not.objects"));
        }
        return null;
    }
}
