/*
 * Produces a report as a File from its name and parameters.
 */
package com.dradenor.suite.modules.report;

import java.io.File;

public interface IReportGenerator {
	File generateReport(String reportName, Object parameters);	
}
