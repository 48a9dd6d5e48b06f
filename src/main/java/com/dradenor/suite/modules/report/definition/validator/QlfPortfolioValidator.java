/*
 * Portfolio report validator whose two methods return null without reading their arguments, so
 * callers receive null rather than a list of error labels for any portfolio report.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.process.QlfBasePortfolioReport;

import java.util.List;

public class QlfPortfolioValidator implements IReportValidator<QlfBasePortfolioReport> {
	public List<TranslatableLabel> validateDOWithErrors(IDomainObject... objects) {
		return null;
	}

	@Override
	public List<TranslatableLabel> validateReportWithErrors(QlfBasePortfolioReport report) {
		return null;
	}

}
