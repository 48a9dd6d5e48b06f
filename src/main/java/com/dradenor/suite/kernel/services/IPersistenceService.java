package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;

/**
 * This interface should be implemented by common service with base CRUD logic for persist/update operation for domain
 * object with help of reference object
 */
public interface IPersistenceService<R extends IReference, DO extends IDomainObject> {

    /**
     * Persists the domain object described by the reference and returns it; the flag selects
     * whether values are first initialised from the rec API.
     */
    public DO save(R ref, boolean initValueFromRecApi);

    /**
     * Fills the given reference object and returns it.
     */
    public R load(R returnObject);
}
