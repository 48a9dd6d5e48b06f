/*
 * Toolbar button that reuses the CANCEL icon. Unlike CancelToolbarButton, it does not turn off
 * form processing on submit.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Discard".
 */
public class DiscardToolbarButton extends AbstractToolbarButton {

    public DiscardToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.CANCEL, onClickCommand);
    }

    public DiscardToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.discard", onClickCommand);
    }
}
