package com.dradenor.suite.kernel.services;

/**
 * Interface to allow service that can works with shared application state to be able to access interface for
 * {@link ISharedStateHolder}
 */
public interface ISharedStateHolderAware<ST> {
    /**
     * Injects the holder through which this service reads and writes shared state.
     */
    void setSharedStateHolder(ISharedStateHolder<ST> sharedStateHolder);
}
