/*
 * Toolbar button model with the ABORT icon that takes a title key and a click command, and can
 * optionally be marked box-related.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Abort".
 */
public class AbortToolbarButton extends AbstractToolbarButton {

    public AbortToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.ABORT, onClickCommand);
    }

    public AbortToolbarButton(String title, ICommand onClickCommand, boolean boxRelated) {
        super(title, ToolbarIcon.ABORT, onClickCommand, boxRelated);
    }

    public AbortToolbarButton(ICommand onClickCommand) {
        // Uses the default title key and the three-argument parent constructor, so the box-related
        // flag stays at its field default of false.
        this("toolbar.button.abort", onClickCommand);
    }
}
