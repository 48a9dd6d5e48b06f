/*
 * Wraps an existing command so subclasses run their own steps around it. The final execute always
 * calls executeBefore, the wrapped command, then executeAfter, in that order.
 */
package com.dradenor.suite.frontend.model.components.subtab;

import com.dradenor.suite.common.util.ICommand;

public abstract class OriginalClickCommand implements ICommand {

    ICommand originalCommand;

    public OriginalClickCommand(ICommand command) {
        originalCommand = command;
    }

    @SuppressWarnings("unused")
    private OriginalClickCommand() {
        // nothing to do
    }

    @Override
    public final void execute() {
        executeBefore();
        originalCommand.execute();
        executeAfter();
    }

    protected abstract void executeAfter();

    protected abstract void executeBefore();

    public ICommand getOriginalCommand() {
        return originalCommand;
    }
}
