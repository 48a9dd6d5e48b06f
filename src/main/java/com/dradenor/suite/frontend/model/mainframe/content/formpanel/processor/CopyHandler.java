package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

/**
 * Handler for copy mechanism.
 */
public interface CopyHandler extends ProcessorHandler{

    /**
     * Called before opening copy form panel.
     */
    void onBeforeCopy();

    /**
     * Copy data from selected form panel.
     */
    void onCopy(Long id);

    /**
     * Called after copying data to form panel.
     */
    void onAfterCopy();

    /**
     * Called by error.
     *
     * @param re RuntimeException
     */
    void onCopyError(RuntimeException re);
}
