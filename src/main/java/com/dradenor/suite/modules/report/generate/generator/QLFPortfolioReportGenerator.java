/*
 * Portfolio report generator that adds nothing to AbstractPortfolioReportGenerator.
 */
package com.dradenor.suite.modules.report.generate.generator;

public class QLFPortfolioReportGenerator extends AbstractPortfolioReportGenerator {

}
