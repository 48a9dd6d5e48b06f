/*
 * Combines the report menu view with the generic mutable menu contract.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu;

import com.dradenor.suite.view.model.components.menu.IMMenu;

public interface IMReportMenu extends IReportMenu, IMMenu {
}
