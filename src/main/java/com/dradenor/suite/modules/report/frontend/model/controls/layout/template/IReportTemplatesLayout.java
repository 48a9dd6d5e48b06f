/*
 * Marker type for the report templates layout; it adds nothing to IWicketControlContainer.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template;

import com.dradenor.suite.view.model.components.controlcontainer.IWicketControlContainer;

public interface IReportTemplatesLayout
			extends IWicketControlContainer {
}
