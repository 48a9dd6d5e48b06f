/*
 * Read side of a report menu item: a title plus a question, a description, a button, and an
 * expanded flag that callers can also set.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu.item;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.ITitledMenuItem;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public interface IReportMenuItem extends ITitledMenuItem {

    TranslatableLabel getQuestion();

    TranslatableLabel getDescription();

    IButton getButton();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
