package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.box;

import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * The caller chooses R; the result is cast to it, so a wrong choice fails only when it is used.
 */
public interface IOpenHandler {

    /**
     * The box has to be opened from an existing selected object's ID.
     *
     * @param id The identifier of the object to be opened.
     * @return The object. It may return <code>null</code>.
     */
    public <R extends IReference> R handleOpen(Long id);
}
