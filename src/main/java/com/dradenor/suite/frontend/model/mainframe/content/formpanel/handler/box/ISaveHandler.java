package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box;

import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * The caller chooses the reference type R of the saved result.
 */
public interface ISaveHandler {

    /**
     * When the object is requested to be saved.
     *
     * @return The object.
     */
    public <R extends IReference> R handleSave();
}
