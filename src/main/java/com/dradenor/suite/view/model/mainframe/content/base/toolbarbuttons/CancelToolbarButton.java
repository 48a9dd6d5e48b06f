/*
 * Toolbar button with the CANCEL icon. Its defaults are the button.cancel title key and a
 * box-related flag of false.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Cancel".
 */
public class CancelToolbarButton extends AbstractToolbarButton {

    public CancelToolbarButton(String titleKey, ICommand onClickCommand) {
        this(titleKey, onClickCommand, false);
    }

    public CancelToolbarButton(String title, ICommand onClickCommand, boolean boxRelated) {
        super(title, ToolbarIcon.CANCEL, onClickCommand, boxRelated);
        // Every constructor passes through here, so cancel buttons and subclasses such as
        // CloseToolbarButton are always created with form processing on submit turned off.
        setShouldProcessFormOnSubmit(false);
    }

    public CancelToolbarButton(ICommand onClickCommand) {
        this("button.cancel", onClickCommand);
    }

    public CancelToolbarButton(ICommand onClickCommand, boolean boxRelated) {
        this("button.cancel", onClickCommand, boxRelated);
    }
}
