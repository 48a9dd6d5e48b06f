package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler;

import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * The persistence handler for Box. This operator should be responsible for managing the full life cycle of using Box.
 */
public interface IBoxPersistenceHandler<R extends IReference> {

    /**
     * The box has to be opened from an existing selected object's ID.
     *
     * @param id The identifier of the object to be opened.
     * @return The object. It may return <code>null</code>.
     */
    R onOpen(Long id);

    /**
     * The box has to be opened without any selected item in case the user wants to create a new one from it.
     *
     * @return The object.
     */
    R onInit();

    /**
     * When the new object is requested to be saved.
     *
     * @return The object.
     */
    R onSaveNew(R reference);

    /**
     * When the existing object is requested to be saved.
     *
     * @return The object.
     */
    R onSaveExisting(R reference);

    /**
     * Define what should be done if the Box's Cancel button is hit.
     */
    void onCancel();
}
