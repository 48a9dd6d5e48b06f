/*
 * Toolbar button with the EDIT icon. It has no default title key, and the box-related flag is
 * optional.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

public class EditToolbarButton extends AbstractToolbarButton {

    public EditToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.EDIT, onClickCommand);
    }

    public EditToolbarButton(String title, ICommand onClickCommand, boolean boxRelated) {
        super(title, ToolbarIcon.EDIT, onClickCommand, boxRelated);
    }
}
