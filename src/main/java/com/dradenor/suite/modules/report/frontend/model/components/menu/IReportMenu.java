/*
 * Report menu view that adds nothing to IMenu except a distinct type.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu;

import com.dradenor.suite.view.model.components.menu.IMenu;

public interface IReportMenu extends IMenu {
}
