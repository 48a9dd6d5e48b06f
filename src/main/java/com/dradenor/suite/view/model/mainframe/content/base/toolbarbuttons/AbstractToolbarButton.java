/*
 * Shared base for toolbar button models. It fixes the icon type to ToolbarIcon, keeps the
 * box-related flag, and maps locking onto the enabled state inherited from Button.
 */
package com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.controls.button.base.Button;

/**
 * Общая часть для всех тулбар-кнопок.
 */
public abstract class AbstractToolbarButton extends Button<IToolbarButton.ToolbarIcon> implements IMToolbarButton {

    /**
     * Признак привязки кнопки к блоку.
     */
    private boolean boxRelated;

    /**
     * @param icon    иконка кнопки.
     * @param titleKey название кнопки.
     */
    protected AbstractToolbarButton(String titleKey, ToolbarIcon icon, ICommand onClickCommand) {
        super(titleKey, onClickCommand);
        setIcon(icon);
    }

    protected AbstractToolbarButton(String titleKey, ToolbarIcon icon, ICommand onClickCommand, boolean boxRelated) {
        // Chains to the three-argument constructor first, so the flag is set only after the title,
        // command and icon are in place.
        this(titleKey, icon, onClickCommand);
        setBoxRelated(boxRelated);
    }

    @Override
    public void setLocked(boolean locked) {
        // Locking has no state of its own. setLocked(true) just disables the button, so a later
        // setEnabled call undoes it.
        setEnabled(!locked);
    }


    @Override
    public boolean isBoxRelated() {
        return boxRelated;
    }

    @Override
    public void setBoxRelated(boolean boxRelated) {
        this.boxRelated = boxRelated;
    }
}
