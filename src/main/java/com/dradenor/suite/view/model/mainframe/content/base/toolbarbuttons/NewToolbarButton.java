/*
 * Toolbar button with the NEW icon. The single-argument constructor supplies the
 * toolbar.button.new title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "New".
 */
public class NewToolbarButton extends AbstractToolbarButton {

    public NewToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.NEW, onClickCommand);
    }


    public NewToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.new", onClickCommand);
    }
}
