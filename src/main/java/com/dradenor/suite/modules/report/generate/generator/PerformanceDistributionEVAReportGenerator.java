/*
 * Distribution report generator whose only own behaviour is a fixed output file name.
 */
package com.dradenor.suite.modules.report.generate.generator;

public class PerformanceDistributionEVAReportGenerator extends AbstractDistributionReportGenerator {

      static final String REPORT_FILE_NAME = "PerformanceDistributionEVA_report";

    @Override
    public String getFileName() {
        return REPORT_FILE_NAME;
    }
}
