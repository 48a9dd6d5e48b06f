package com.dradenor.suite.view.model.components.async;

import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.Collection;

/** Result of checking for asynchronously displayed portions of data. */
public class AsyncDataCheckingResult {

    /** Any data has not been loaded yet. */
    private final boolean someDataStillPending;

    /**
     * Components that have been recently loaded and their content should be refreshed - typically their rendering.
     */
    private final Collection<IViewComponentReference> componentsToUpdate;

    /**
     * The collection is stored as given, so later changes by the caller show through
     * getComponentsToUpdate.
     */
    public AsyncDataCheckingResult(boolean someDataStillPending,
                                   Collection<IViewComponentReference> componentsToUpdate) {
        this.someDataStillPending = someDataStillPending;
        this.componentsToUpdate = componentsToUpdate;
    }

    public Collection<IViewComponentReference> getComponentsToUpdate() {
        return componentsToUpdate;
    }

    /**
     * True while data is still loading, so the caller keeps checking even if nothing needs
     * updating now.
     */
    public boolean isSomeDataStillPending() {
        return someDataStillPending;
    }
}
