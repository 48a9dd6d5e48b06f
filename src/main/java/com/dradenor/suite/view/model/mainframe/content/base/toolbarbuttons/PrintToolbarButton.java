/*
 * Toolbar button with the PRINT icon. The single-argument constructor supplies the
 * toolbar.button.print title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Print".
 */
public class PrintToolbarButton extends AbstractToolbarButton {

    public PrintToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.PRINT, onClickCommand);
    }

    public PrintToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.print", onClickCommand);
    }
}
