/*
 * Joins IReportTemplatesLayout and IMWicketControlContainer into one type, which
 * ReportTemplatesLayout implements.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template;

import com.dradenor.suite.view.model.components.controlcontainer.IMWicketControlContainer;

public interface IMReportTemplatesLayout
			extends IReportTemplatesLayout, IMWicketControlContainer {
}
