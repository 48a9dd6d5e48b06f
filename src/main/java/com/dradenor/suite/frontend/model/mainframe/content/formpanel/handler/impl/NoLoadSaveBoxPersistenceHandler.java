package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBoxPersistenceHandler;
import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * Box persistence handler that does no loading or saving.
 */
public class NoLoadSaveBoxPersistenceHandler<R extends IReference> implements
	IBoxPersistenceHandler<R> {

    /**
     * Nothing is loaded or saved, so there is nothing to roll back.
     */
    @Override
    public void onCancel() {
        //nothing to do        
    }

    /**
     * Simply return unchanged input value
     */
    @Override
    public R onSaveExisting(R objectReference) {
        return objectReference;

    }

    /**
     * Simply return unchanged input value
     */
    @Override
    public R onSaveNew(R objectReference) {
        return objectReference;
    }

    @Override
    public R onInit() {
        // No DTO is created; callers must handle the null value.
        return null;
    }

    @Override
    public R onOpen(Long id) {
        // The id is ignored and null is always returned.
        return null;
    }

}
