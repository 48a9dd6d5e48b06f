/*
 * Report menu item that keeps a question, a description, a button and an expanded flag on top of a
 * titled menu item. Setters return the item for chaining, and isExpanded also treats a selected
 * item as expanded.
 */
package com.dradenor.suite.modules.report.frontend.model.components.menu.item;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.menu.TitledMenuItem;
import com.dradenor.suite.view.model.controls.button.base.IButton;

public class ReportMenuItem extends TitledMenuItem implements IMReportMenuItem {

    /**
     * Question and description start as empty labels, so their getters return a non-null label
     * unless a setter is passed null.
     */
    private TranslatableLabel question = new TranslatableLabel();
    private TranslatableLabel description = new TranslatableLabel();
    /**
     * Stays null until setButton is called, so getButton returns null before then.
     */
    private IButton button;

    private boolean expanded;

    public ReportMenuItem(TranslatableLabel title) {
        super(title);
    }

    @Override
    public TranslatableLabel getDescription() {
        return description;
    }

    @Override
    public IMReportMenuItem setDescription(TranslatableLabel description) {
        this.description = description;
        return this;
    }

    @Override
    public TranslatableLabel getQuestion() {
        return question;
    }

    @Override
    public IMReportMenuItem setQuestion(TranslatableLabel question) {
        this.question = question;
        return this;
    }

    @Override
    public IButton getButton() {
        return this.button;
    }

    @Override
    public IMReportMenuItem setButton(IButton button) {
        this.button = button;
        return this;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public boolean isExpanded() {
        // True when the item is either selected or explicitly flagged: selected=true with
        // expanded=false still yields true, and only both false yields false.
        if (!this.isSelected() && !this.expanded) {
            return false;
        } else{
            return true;
        }
    }
}
