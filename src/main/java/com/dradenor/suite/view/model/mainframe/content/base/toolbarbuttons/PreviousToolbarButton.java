/*
 * Toolbar button with the PREVIOUS icon. The single-argument constructor supplies the
 * toolbar.button.previous title key, and the three-argument constructor also sets the box-related
 * flag.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Previous".
 */
public class PreviousToolbarButton extends AbstractToolbarButton {

    public PreviousToolbarButton(String title, ICommand onClickCommand) {
        super(title,ToolbarIcon.PREVIOUS, onClickCommand);
    }

    public PreviousToolbarButton(String title, ICommand onClickCommand, boolean boxRelated) {
        super(title,ToolbarIcon.PREVIOUS, onClickCommand, boxRelated);
    }


    public PreviousToolbarButton(ICommand onClickCommand) {
        // The default path leaves the box-related flag at false.
        this("toolbar.button.previous", onClickCommand);
    }
}
