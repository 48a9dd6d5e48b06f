/*
 * Report-menu control contract: a CMControl whose model is an IReportMenu, with no members of its
 * own.
 */
package com.dradenor.suite.modules.report.frontend.model.controls.menu;

import com.dradenor.suite.modules.report.frontend.model.components.menu.IReportMenu;
import com.dradenor.suite.view.controls.base.CMControl;

public interface CReportMenu extends CMControl<IReportMenu>{

}
