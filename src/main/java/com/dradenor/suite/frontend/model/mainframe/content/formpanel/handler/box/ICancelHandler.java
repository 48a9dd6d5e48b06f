package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box;

/**
 * Single-purpose callback for a Box's Cancel button.
 */
public interface ICancelHandler {

    /**
     * Define what should happen if the Box's Cancel button is hit.
     */
    public void handleCancel();
}
