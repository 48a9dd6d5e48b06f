/*
 * Generic base for SI report analyses, bound to a report definition type.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

public abstract class AbstractSIReportAnalysis<R extends IReportDefinition> extends AbstractReportAnalysis<R> {

}
