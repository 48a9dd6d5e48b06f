package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

/**
 * Handler for closing mechanism.
 */
public interface CloseHandler extends ProcessorHandler{

    /**
     * Called before closing form panel.
     */
    void onBeforeClose();

    /**
     * Called by closing the form.
     *
     * @param save true if changes should be saved
     */
    void onClose(boolean save);

    /**
     * Called after closing form panel.
     */
    void onAfterClose();

    /**
     * Called by error.
     *
     * @param re RuntimeException
     */
    void onCloseError(RuntimeException re);

}
