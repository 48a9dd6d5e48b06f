/*
 * Declares one callback, executeTransferCommand, that takes no arguments and returns nothing.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

public interface ITransferCommand {

    void executeTransferCommand();

}
