/*
 * Toolbar button with the COPY icon. The single-argument constructor supplies the
 * toolbar.button.copy title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Copy".
 */
public class CopyToolbarButton extends AbstractToolbarButton {

    public CopyToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.COPY, onClickCommand);
    }

    public CopyToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.copy", onClickCommand);
    }
}
