package com.dradenor.suite.modules.report.generate.generator;

/**
 * Adds nothing to AbstractPortfolioReportGenerator; all behaviour is inherited.
 */
public class RiskPortfolioReportGenerator extends AbstractPortfolioReportGenerator
{
}
