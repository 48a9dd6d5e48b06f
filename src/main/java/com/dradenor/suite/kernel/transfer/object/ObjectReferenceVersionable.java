/*
 * Adds a version number to the object reference, so the referenced object's version travels with
 * its id and class.
 */
package com.dradenor.suite.kernel.transfer.object;

import com.dradenor.suite.kernel.domain.IDomainObject;

public class ObjectReferenceVersionable<T extends IDomainObject> extends ObjectReference<T>
        implements IReferenceVersionable<T> {

    /**
     * Stays null after the two-argument constructor until setVersion assigns it.
     */
    Long version;

    public ObjectReferenceVersionable(Long id, Class referenceClass, boolean isDeleted, String keyAttributeString, Long version) {
        super(id, referenceClass, isDeleted, keyAttributeString);
        this.version = version;
    }

    public ObjectReferenceVersionable(Long id, Class referenceClass) {
        super(id, referenceClass);
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public Long getVersion() {
        return version;
    }

}
