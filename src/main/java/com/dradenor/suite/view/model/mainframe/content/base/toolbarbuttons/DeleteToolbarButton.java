/*
 * Toolbar button with the DELETE icon. The single-argument constructor supplies the
 * toolbar.button.delete title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

public class DeleteToolbarButton extends AbstractToolbarButton {

    public DeleteToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.DELETE, onClickCommand);
    }


    public DeleteToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.delete", onClickCommand);
    }
}
