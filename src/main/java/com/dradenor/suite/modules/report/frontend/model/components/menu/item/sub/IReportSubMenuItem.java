/*
 * Read side of a report sub-menu item, which is at once a report menu item, a generic sub-menu
 * item and a report menu.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IReportMenu;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.IReportMenuItem;
import com.dradenor.suite.view.model.components.menu.ISubMenuItem;

public interface IReportSubMenuItem extends IReportMenuItem, ISubMenuItem, IReportMenu {
}
