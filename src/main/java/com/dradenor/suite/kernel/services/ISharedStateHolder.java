package com.dradenor.suite.kernel.services;

/**
 * Interface to allow method's arguments to get pushed from one method to nested methods into stack
 *
 * @param <ST> type
 */
public interface ISharedStateHolder<ST> {

    /**
     * Returns the value currently pushed for nested methods to read.
     */
    ST getState();

    /**
     * Replaces the shared value visible to nested methods.
     */
    void setState(ST state);
}
