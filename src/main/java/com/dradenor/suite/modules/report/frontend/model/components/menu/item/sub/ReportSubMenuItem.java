/*
 * Sub-menu node of the report menu that takes its structure from SubMenuItem and stubs out the
 * report-item extras. Setters discard their argument and return the item, and getters return fresh
 * empty labels or a null button.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu.item.sub;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.report.frontend.model.components.menu.item.IMReportMenuItem;
import com.dradenor.suite.view.model.components.menu.SubMenuItem;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public class ReportSubMenuItem extends SubMenuItem implements IMReportSubMenuItem {

    public ReportSubMenuItem(TranslatableLabel title) {
        super(title);

        // Marks the sub-menu as expanded from construction on.
        this.setExpanded(true);
    }

    @Override
    public IMReportMenuItem setDescription(TranslatableLabel description) {
        return this;
    }

    @Override
    public IMReportMenuItem setQuestion(TranslatableLabel question) {
        return this;
    }

    @Override
    public TranslatableLabel getQuestion() {
        // Builds a new empty label on each call; nothing is stored, so a value passed to
        // setQuestion is never returned.
        return new TranslatableLabel();
    }

    @Override
    public TranslatableLabel getDescription() {
        return new TranslatableLabel();
    }

    @Override
    public IMReportMenuItem setButton(IButton button) {
        return this;
    }

    @Override
    public IButton getButton() {
        // No button is ever kept, so callers get null here.
        return null;
    }
}
