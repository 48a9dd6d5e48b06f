/*
 * Reuses the shared distribution report generation and only supplies the base name of the report
 * file.
 */
package com.dradenor.suite.modules.report.generate.generator;

public class SIDistributionReportGenerator extends AbstractDistributionReportGenerator {
	
	static final String REPORT_FILE_NAME = "StrategicImportanceDistribution_report";

	@Override
	public String getFileName() {
		return REPORT_FILE_NAME;
	}
}
