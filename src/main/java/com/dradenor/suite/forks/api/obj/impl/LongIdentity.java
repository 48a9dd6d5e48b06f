/*
 * Wraps a number as an identity equal to any other LongIdentity of the same value, so it can key
 * maps and sets.
 */
package com.dradenor.suite.forks.api.obj.impl;

import com.dradenor.suite.forks.api.obj.Identity;

/**
 * Identity made of a plain number, used by the in-memory store.
 */
public class LongIdentity implements Identity<Long> {

    private static final long serialVersionUID = 1L;

    private final Long identity;

    public LongIdentity(Long identity) {
        this.identity = identity;
    }

    @Override
    public Long getIdentity() {
        return identity;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongIdentity && identity.equals(((LongIdentity) o).identity);
    }

    @Override
    public int hashCode() {
        return identity.hashCode();
    }

    @Override
    public String toString() {
        // String.valueOf prints the number alone, or "null" when none is held.
        return String.valueOf(identity);
    }
}
