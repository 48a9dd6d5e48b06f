package com.dradenor.suite.modules.cla.report.generator;

import com.dradenor.suite.modules.report.generate.generator.AbstractPortfolioReportGenerator;

/**
 * Portfolio report generator for the CLA module.
 */
public class ClaPortfolioReportGenerator extends AbstractPortfolioReportGenerator {
}
