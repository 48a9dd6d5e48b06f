/*
 * Fixes the generic report form strategy to SIReport for SI report forms.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.domain.SIReport;

public abstract class AbstractSIReportFormStrategy extends AbstractReportFormStrategy<SIReport> {
}
