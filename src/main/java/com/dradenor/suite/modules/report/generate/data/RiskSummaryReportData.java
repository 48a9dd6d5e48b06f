/*
 * Binds the generic report data base to RiskSummaryDetail rows, adding nothing else.
 */
package com.dradenor.suite.modules.report.generate.data;

public class RiskSummaryReportData extends
    AbstractGeneratorReportData<RiskSummaryDetail>
{
}
