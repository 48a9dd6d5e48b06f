/*
 * ICommand whose execute has no effect, for places that need a command but want no action.
 */
package com.dradenor.suite.common.util;

public class EmptyCommand implements ICommand {
    @Override
    public void execute() {
        // do nothing
    }
}
