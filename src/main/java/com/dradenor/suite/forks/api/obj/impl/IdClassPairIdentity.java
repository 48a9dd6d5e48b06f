/*
 * Wraps an IdClassPair as a serializable identity whose equality and hash follow the wrapped pair,
 * so wrappers of equal pairs are interchangeable as map or set keys.
 */
package com.dradenor.suite.forks.api.obj.impl;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Identity of a stored (domain) operation or step.
 */
public class IdClassPairIdentity implements Identity<IdClassPair> {

    private static final long serialVersionUID = 1L;

    private final IdClassPair identity;

    public IdClassPairIdentity(IdClassPair identity) {
        this.identity = identity;
    }

    @Override
    public IdClassPair getIdentity() {
        return identity;
    }

    @Override
    public boolean equals(Object o) {
        // Only another IdClassPairIdentity can be equal; a LongIdentity is never equal, even for
        // the same id.
        return o instanceof IdClassPairIdentity && identity.equals(((IdClassPairIdentity) o).identity);
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(identity);
    }
}
