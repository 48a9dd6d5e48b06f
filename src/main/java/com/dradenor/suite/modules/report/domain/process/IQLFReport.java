/*
 * Marker type shared by QLF report definitions and their validators.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

public interface IQLFReport extends IReportDefinition {
}
