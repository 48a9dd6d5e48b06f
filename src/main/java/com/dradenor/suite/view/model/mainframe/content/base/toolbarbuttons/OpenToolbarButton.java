/*
 * Toolbar button with the OPEN icon. The single-argument constructor supplies the
 * toolbar.button.open title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

public class OpenToolbarButton extends AbstractToolbarButton {

    public OpenToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.OPEN, onClickCommand);
    }

    public OpenToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.open", onClickCommand);
    }

}
