/*
 * Toolbar button with the NEXT icon. The single-argument constructor supplies the
 * toolbar.button.next title key, and the three-argument constructor also sets the box-related
 * flag.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Next".
 */
public class NextToolbarButton extends AbstractToolbarButton {

    public NextToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.NEXT, onClickCommand);
    }

    public NextToolbarButton(String title, ICommand onClickCommand, boolean boxRelated) {
        super(title, ToolbarIcon.NEXT, onClickCommand, boxRelated);
    }

    public NextToolbarButton(ICommand onClickCommand) {
        // The default path leaves the box-related flag at false.
        this("toolbar.button.next", onClickCommand);
    }
}
