/*
 * Common type for assessment-based reports and risk portfolio reports; it adds no members of its
 * own.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

public interface IRISReport extends IReportDefinition {

}
