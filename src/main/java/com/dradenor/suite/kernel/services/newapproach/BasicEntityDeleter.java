package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IBasicEntity;

/**
 * Specialized, functional algorithmic object with the purpose of deleting {@link IBasicEntity}
 * implementation.
 */
public interface BasicEntityDeleter<BE extends IBasicEntity> extends Deleter<BE> {
    /**
     * delete object, unmarking should be considered
     *
     * @param object to be deleted
     */
    void delete(BE object);

    /**
     * Unmark deletion from {@param basicEntity}
     *
     * @param basicEntity BasicEntity, from which deletion is being removed
     */
    void markUnDeleted(BE basicEntity);
}
