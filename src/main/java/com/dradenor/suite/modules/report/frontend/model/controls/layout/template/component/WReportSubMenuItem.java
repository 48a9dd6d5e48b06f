/*
 * Wicket component for a report menu entry that holds further entries, tagged with the
 * report-menu-item Dojo type. Its nested entries are rendered by a WReportMenu, and its
 * expanded-state field carries its own role value.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template.component;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IReportMenu;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub.IReportSubMenuItem;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DradenorRoleAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.WSubMenuItem;

import org.apache.wicket.Component;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class WReportSubMenuItem
                        extends WSubMenuItem<IReportSubMenuItem> {

	public WReportSubMenuItem(String wicketId, IModel<IReportSubMenuItem> menuModel) {
		super(wicketId, DojoType.REPORT_MENU_ITEM.getName(), menuModel);
	}

	/**
	 * Convenience constructor that wraps a plain sub menu item in a static Model.
	 */
	public WReportSubMenuItem(String wicketId, IReportSubMenuItem menuModel) {
		this(wicketId, new Model<IReportSubMenuItem>(menuModel));
	}

	/**
	 * Same pattern as the plain report item's state field but with the role "repstateholder", so
	 * the two kinds of state holder carry different roles.
	 */
	protected Component createExpandedStateComponent(String wicketId) {
		return new ExpandedStateField(wicketId)
						.add(new DradenorRoleAttributeWriter("repstateholder"));
	}



	@Override
	protected Component createSubMenuComponent(String wicketId) {
		// The model reads the menu item on every getObject, so the nested menu always shows this
		// item's current entries; the cast throws ClassCastException if the item is not an
		// IReportMenu. Rendering only the body keeps the nested menu's own tag out of the page.
		return new WReportMenu(wicketId,
				new Model<IReportMenu>()
				{

					@Override
					public IReportMenu getObject()
					{
						return (IReportMenu) getMenuItem();
					}
				}).setRenderBodyOnly(true);
	}


}
