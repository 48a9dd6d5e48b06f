/*
 * Works as a value key for a domain object, combining its id and class so it can go into sets,
 * maps or serialized state. Equality, hash and text all come from these two fields, and either
 * field may be null.
 */
package com.dradenor.suite.kernel.object;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.io.Serializable;

/**
 * Identifies a domain object by its id and its persistent class, without holding the object.
 */
public class IdClassPair implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long id;

    private final Class<? extends IDomainObject> clazz;

    /**
     * The raw Class is stored without any check that it implements IDomainObject.
     */
    @SuppressWarnings("unchecked")
    public IdClassPair(Long id, Class clazz) {
        this.id = id;
        this.clazz = clazz;
    }

    public Long getId() {
        return id;
    }

    public Class<? extends IDomainObject> getClazz() {
        return clazz;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdClassPair)) {
            return false;
        }
        IdClassPair other = (IdClassPair) obj;
        // Classes are compared exactly, so a subclass of the same entity, such as a runtime proxy
        // class, gives a different pair.
        return (id == null ? other.id == null : id.equals(other.id))
                && (clazz == null ? other.clazz == null : clazz.equals(other.clazz));
    }

    @Override
    public int hashCode() {
        // For example, id 5 with a null class gives 31 * 5 + 0 = 155.
        return 31 * (id == null ? 0 : id.hashCode()) + (clazz == null ? 0 : clazz.hashCode());
    }

    @Override
    public String toString() {
        // The full class name, "#", then the id, for example
        // "com.dradenor.suite.modules.account.domain.Account#12", or "null#null" when both are
        // unset.
        return (clazz == null ? "null" : clazz.getName()) + "#" + id;
    }
}
