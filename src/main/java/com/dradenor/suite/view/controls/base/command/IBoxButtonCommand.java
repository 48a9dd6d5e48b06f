package com.dradenor.suite.view.controls.base.command;

import com.dradenor.suite.common.util.ICommand;

/**
 * <p>
 * Special version of command interface for processing values of button created in box.
 * </p>
 */
public interface IBoxButtonCommand extends ICommand {

    /**
     * Whether clicking the box button also switches the box mode.
     */
    boolean isSwitchBoxModeOnClick();

}
