/*
 * Mutable report sub-menu item contract: a mutable report menu item that is also a mutable report
 * menu, with no members of its own.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IMReportMenu;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.IMReportMenuItem;

public interface IMReportSubMenuItem extends IReportSubMenuItem, IMReportMenuItem, IMReportMenu {

}
