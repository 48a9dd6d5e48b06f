/*
 * Implements the report-menu control on top of CControlImpl, with an IReportMenu model and a
 * WReportMenu as the wrapped component. The wrapped component is built on demand through
 * createWrappedComponent rather than passed in.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.menu;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IReportMenu;
import com.dradenor.suite.modules.report.frontend.model.components.menu.ReportMenu;
import com.dradenor.suite.modules.report.frontend.model.controls.layout.template.component.WReportMenu;
import com.dradenor.suite.view.controls.base.CControlImpl;

public class CReportMenuImpl extends CControlImpl<IReportMenu, WReportMenu>
		implements CReportMenu {

	public CReportMenuImpl(String wicketId) {
		super(wicketId, null);
	}

	public CReportMenuImpl() {
		// The no-argument form uses "control" as the wicket id.
		this("control");
	}

	@Override
	protected WReportMenu createWrappedComponent(String wicketId) {
		// Each call wraps a new ReportMenu, so two wrapped components never share a menu model.
		return new WReportMenu(wicketId, new ReportMenu());
	}

}
