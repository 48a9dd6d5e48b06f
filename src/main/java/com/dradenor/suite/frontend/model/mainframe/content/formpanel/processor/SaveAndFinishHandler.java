/*
 * Callbacks for the save-and-finish step: before, during and after hooks, plus an error hook that
 * receives the runtime exception.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

public interface SaveAndFinishHandler extends ProcessorHandler{

    void onBeforeSaveAndFinish();

    void onSaveAndFinish();

    void onAfterSaveAndFinish();

    /**
     * Called by error.
     *
     * @param re RuntimeException
     */
    void onSaveAndFinishError(RuntimeException re);
}
