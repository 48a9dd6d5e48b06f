package com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor;

import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * Handler for init mechanism.
 */
public interface InitHandler<R extends IReference> extends ProcessorHandler {

    /**
     * Called before opening new form panel.
     */
    void onBeforeInit();

    /**
     * Initialize selected form panel.
     */
    void onInit(R reference);

    /**
     * Called after opening new form panel.
     */
    void onAfterInit();

    /**
     * Called by error.
     *
     * @param re RuntimeException
     */
    void onInitError(RuntimeException re);
}
