package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box;

/**
 * Callback for opening a Box with no selected item.
 */
public interface IInitHandler {

    /**
     * The box has to be opened without any selected item in case the user wants to create a new one from it.
     */
    public void handleInit();
}
