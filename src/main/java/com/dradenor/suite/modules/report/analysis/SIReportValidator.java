/*
 * Validator for SI reports that reports no errors. Both methods return null rather than an empty
 * list, so callers must treat null as no errors.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.ISIReport;

import java.util.List;

public class SIReportValidator implements IReportValidator<ISIReport> {
	@Override
	public List<TranslatableLabel> validateReportWithErrors(ISIReport report) {
		return null;
	}

	public List<TranslatableLabel> validateDOWithErrors(IDomainObject... domainObjects) {
		return null;
	}
}
