/*
 * Toolbar button with the RELEASE icon. The single-argument constructor supplies the
 * toolbar.button.release title key.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;

/**
 * Кнопка "Release".
 */
public class ReleaseToolbarButton extends AbstractToolbarButton {

    public ReleaseToolbarButton(String title, ICommand onClickCommand) {
        super(title, ToolbarIcon.RELEASE, onClickCommand);
    }

    public ReleaseToolbarButton(ICommand onClickCommand) {
        this("toolbar.button.release", onClickCommand);
    }
}
