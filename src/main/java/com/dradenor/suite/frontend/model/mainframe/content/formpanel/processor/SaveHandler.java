package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

/**
 * Handler for saving mechanism.
 */
public interface SaveHandler extends ProcessorHandler {

    /**
     * Called before saving begins.
     */
    void onBeforeSave();

    void onSave();

    void onAfterSave();

    /**
     * Called by error.
     *
     * @param re RuntimeException
     */
    void onSaveError(RuntimeException re);
}
