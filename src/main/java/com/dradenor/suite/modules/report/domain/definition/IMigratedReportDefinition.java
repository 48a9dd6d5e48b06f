/*
 * Declares a report definition that also exposes the set of ReportMigrate entries tied to it.
 */
package com.dradenor.suite.modules.report.domain.definition;

import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.domain.process.ReportMigrate;

import java.util.Set;

public interface IMigratedReportDefinition extends IReportDefinition {
    Set<ReportMigrate> getReportMigrates();
}
