package com.dradenor.suite.view.controls.base;

import com.dradenor.suite.common.util.ICommand;

/**
 * <p>
 * Identifier of objects being able to set a command executed on their click.
 * </p>
 */
public interface IOnClickHandler {

    ICommand getOnClickCommand();

    /**
     * Returns this handler so calls can be chained.
     */
    IOnClickHandler setOnClickCommand(ICommand onClickCommand);

}
