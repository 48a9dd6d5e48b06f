/*
 * Concrete report menu that takes all its behavior from Menu and adds no members.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu;

import com.dradenor.suite.view.model.components.menu.Menu;

public class ReportMenu extends Menu implements IMReportMenu {}
