/*
 * Inherits all portfolio report generation unchanged and adds no fields or methods of its own.
 */
package com.dradenor.suite.modules.report.generate.generator;

public class SiPortfolioReportGenerator extends AbstractPortfolioReportGenerator {

}
