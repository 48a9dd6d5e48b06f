/*
 * Wicket menu component for an IReportMenu, tagged with the report-menu Dojo type. Its entries are
 * built by WReportMenuItemFactory, so sub menus and plain report items each get their own
 * component class.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template.component;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IReportMenu;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.mainframe.components.menu.WMenu;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WReportMenu
				extends WMenu<IReportMenu> {

	public WReportMenu(String wicketId, IModel<IReportMenu> menuModel) {
		super(wicketId, DojoType.REPORT_MENU.getName(), menuModel);
	}


	/**
	 * Convenience constructor that wraps a plain menu in a static Model.
	 */
	public WReportMenu(String wicketId, IReportMenu menuModel) {
		this(wicketId, new Model<IReportMenu>(menuModel));
	}

	/**
	 * Supplies the factory that turns each menu entry into its Wicket component.
	 */
	@Override
	protected IWMenuItemFactory createMenuItemFactory() {
		return new WReportMenuItemFactory();
	}

}
