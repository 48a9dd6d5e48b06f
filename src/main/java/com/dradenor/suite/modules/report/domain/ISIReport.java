/*
 * Interface for SI report definitions that adds nothing to IReportDefinition.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

public interface ISIReport extends IReportDefinition {
}
