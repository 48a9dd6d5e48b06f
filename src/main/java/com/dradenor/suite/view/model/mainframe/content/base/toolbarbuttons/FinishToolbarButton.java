/*
 * Toolbar button with the FINISH icon. The single-argument constructor supplies the
 * toolbar.button.finish title key and leaves the button not box-related.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Finish".
 */
public class FinishToolbarButton extends AbstractToolbarButton {

    public FinishToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.FINISH, onClickCommand);
    }

    public FinishToolbarButton(String title, ICommand onClickCommand, boolean boxRelated) {
        super(title, ToolbarIcon.FINISH, onClickCommand, boxRelated);
    }

    public FinishToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.finish", onClickCommand);
    }
}
