/*
 * Control container that shows the given report menu through the WReportMenu component class.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IReportMenu;
import com.dradenor.suite.modules.report.frontend.model.controls.layout.template.component.WReportMenu;
import com.dradenor.suite.view.model.components.controlcontainer.WicketControlContainer;

public class ReportTemplatesLayout
				extends WicketControlContainer
				implements IMReportTemplatesLayout {

	public ReportTemplatesLayout(IReportMenu reportMenu) {
		// The menu is passed along with WReportMenu.class; WReportMenu has a constructor taking a
		// wicket id and an IReportMenu directly.
		super(WReportMenu.class, reportMenu);
	}

}
