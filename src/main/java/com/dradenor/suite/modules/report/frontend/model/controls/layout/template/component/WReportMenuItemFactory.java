/*
 * Builds the Wicket component for each report menu entry. Sub menu items become
 * WReportSubMenuItem, other report menu items become WReportMenuItem, and any other IMenuItem
 * raises UnsupportedException naming its class.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.layout.template.component;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.IReportMenuItem;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub.IReportSubMenuItem;
import com.dradenor.suite.view.model.components.menu.IMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.base.WAbstractMenuItem;
import com.dradenor.suite.view.wicket.mainframe.components.menu.item.factory.IWMenuItemFactory;

public class WReportMenuItemFactory
			implements IWMenuItemFactory
{
	@Override
	public WAbstractMenuItem createWMenuItem(String itemWicketId, IMenuItem menuItem)
	{
		// Sub menu items are tested first, so an object that implements both interfaces becomes a
		// WReportSubMenuItem.
		if (menuItem instanceof IReportSubMenuItem) {
			return new WReportSubMenuItem(itemWicketId, (IReportSubMenuItem) menuItem);
		}
		else if (menuItem instanceof IReportMenuItem)
		{
			return new WReportMenuItem(itemWicketId, (IReportMenuItem) menuItem);
		}

		// A null menuItem fails both instanceof checks and also reaches this line, where
		// menuItem.getClass() throws NullPointerException before the exception is built.
		throw new UnsupportedException(new TranslatableLabel(
			String.format("This factory doesn't support such type of IMenuItem: %s", menuItem.getClass()), false));
	}
}
