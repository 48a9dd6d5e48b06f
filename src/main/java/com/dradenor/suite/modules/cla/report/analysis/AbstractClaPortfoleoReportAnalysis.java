/*
 * Declares a deprecated abstract portfolio-analysis base for the cla module that adds no members
 * to AbstractReportPortfolioAnalysis.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.report.analysis.AbstractReportPortfolioAnalysis;
import com.dradenor.suite.modules.report.definition.IReportDefinition;

@Deprecated
public abstract class AbstractClaPortfoleoReportAnalysis<R extends IReportDefinition> extends AbstractReportPortfolioAnalysis {
}
