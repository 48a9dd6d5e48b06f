/*
 * Mutable report menu item contract. Its setters for description, question and button each return
 * the item itself, so calls can be chained.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu.item;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.IMTitledMenuItem;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public interface IMReportMenuItem extends IReportMenuItem, IMTitledMenuItem {

    IMReportMenuItem setDescription(TranslatableLabel description);

    IMReportMenuItem setQuestion(TranslatableLabel question);

    IMReportMenuItem setButton(IButton button);
}
