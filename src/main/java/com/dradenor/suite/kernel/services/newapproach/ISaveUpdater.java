package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Not an IOperator, so NServiceRegister.getService cannot hand it out.
 */
public interface ISaveUpdater<DO extends IDomainObject> {

    /**
     * Save or update an objects, depending to the state of persistance of the
     * object. If object is already persistent, it is updated, if it is transient
     * or freshly instantiated, it is saved.
     */
    public void saveOrUpdate(DO objectToSave);
}
