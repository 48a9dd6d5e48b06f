/*
 * Mutable implementation of the reference contract holding an id, target class, deleted flag and
 * key text. It also carries an isNew flag that is not part of the interface.
 */
package com.dradenor.suite.kernel.transfer.object;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;

@SuppressWarnings("unused")
public class ObjectReference<T extends IDomainObject> implements IReference<T> {

    private Long id;
    private Class<T> referenceClass;
    private boolean isDeleted;
    private String keyAttributeString;
    /**
     * Starts true for every instance, whatever the id; only setNew changes it.
     */
    private boolean isNew = true;

    public ObjectReference(Long id, Class<T> referenceClass, boolean isDeleted, String keyAttributeString) {
        this.id = id;
        this.referenceClass = referenceClass;
        this.isDeleted = isDeleted;
        this.keyAttributeString = keyAttributeString;
    }

    /**
     * Leaves isDeleted false and the key text null until the setters assign them.
     */
    public ObjectReference(Long id, Class<T> referenceClass) {
        this.id = id;
        this.referenceClass = referenceClass;
    }

    public void setKeyAttributeString(String keyAttributeString) {
        this.keyAttributeString = keyAttributeString;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Class<T> getReferenceClass() {
        return referenceClass;
    }

    @Override
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public String getKeyAttributeString() {
        return keyAttributeString;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public IdClassPair toIdClassPair() {
        return new IdClassPair(id, referenceClass);
    }
}
