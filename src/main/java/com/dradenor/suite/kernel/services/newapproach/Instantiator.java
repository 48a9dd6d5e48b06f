package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * Instatiator is functional interface,that responds of making a fully initialized 
 * instance (creating an object with getters being able to use safely), but also 
 * "as minimal object as possible" without loading too much (also in future). 
 * To achieve both - OBJECT IS ALWAYS instantiated with use of Instatiator. 
 * 
 *     
 * */
public interface Instantiator<DO extends IDomainObject> extends IOperator {

    /**
     * Creates new minimal instance, all the other properties should be loaded
     * lazily in future.
     *
     * This object is then saved, DAO is responsible for creating the empty instance
     * with "getId() == null".
     *
     * @return new entity
     */
    public DO instantiate();
}
