package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

/***
 * Updator is designed to only update already persisted object in the DB  
 * */
public interface Updator<DO extends IDomainObject> extends IOperator{

    /**
     * Applies changes to an object that is already persisted.
     */
    public void update(DO objectToUpdate);
}
