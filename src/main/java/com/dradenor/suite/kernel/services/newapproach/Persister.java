package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

/***
 * Persitser is functinal object to persisting another entity
 * */
public interface Persister<DO extends IDomainObject> extends IOperator{

    /**
     * Writes the given object to the persistence layer.
     */
    public void persist(DO objectToPersist);
}
