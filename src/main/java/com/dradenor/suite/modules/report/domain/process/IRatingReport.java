/*
 * Marker interface that groups rating-based reports under IReportDefinition; it declares no
 * members.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

public interface IRatingReport extends IReportDefinition {

}
