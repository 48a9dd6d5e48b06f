/*
 * Specializes the shared scorecard analysis for a stored scorecard report, using the report's own
 * title unchanged.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.domain.process.EvaluationScorecardReport;

public class EvaluationScorecardReportAnalysis extends AbstractEvaluationScorecardReportAnalysis<EvaluationScorecardReport> {

	@Override
	String generateReportTitle() {
		return getReport().getTitle();
	}

}
