/*
 * Portfolio generator that takes all its behaviour from the abstract portfolio base.
 */
package com.dradenor.suite.modules.report.generate.generator;

public class EvaPortfolioReportGenerator extends AbstractPortfolioReportGenerator {

}
