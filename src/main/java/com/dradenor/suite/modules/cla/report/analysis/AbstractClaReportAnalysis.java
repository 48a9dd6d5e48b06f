/*
 * Abstract base for cla report analyses that passes its report-definition type R on to
 * AbstractReportAnalysis and adds no members.
 */
package com.dradenor.suite.modules.cla.report.analysis;

import com.dradenor.suite.modules.report.analysis.AbstractReportAnalysis;
import com.dradenor.suite.modules.report.definition.IReportDefinition;

public abstract class AbstractClaReportAnalysis<R extends IReportDefinition> extends AbstractReportAnalysis<R> {
}
