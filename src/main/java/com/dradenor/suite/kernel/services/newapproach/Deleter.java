package com.dradenor.suite.kernel.services.newapproach;

import com.dradenor.suite.kernel.domain.IDomainObject;

/***
 * Deleter is designed to only delete objects that are not private or not necessary for other objects 
 * */
public interface Deleter<DO extends IDomainObject> extends IOperator{

    /**
     * Removes the given object; callers keep objects other objects still need out of this.
     */
    public void delete(DO objectToDelete);
}
