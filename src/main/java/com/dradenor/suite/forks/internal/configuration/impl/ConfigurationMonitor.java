/*
 * Fans one change notice out to every registered callback, in registration order.
 */
package com.dradenor.suite.forks.internal.configuration.impl;

import com.dradenor.suite.forks.internal.IFunctionCallback;
import com.dradenor.suite.forks.internal.configuration.IConfigurationMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Monitor shared by the executors: keeps every callback handed to it and calls them all when told
 * that the executor configuration has changed.
 */
public class ConfigurationMonitor implements IConfigurationMonitor {

    /**
     * Copy-on-write lets callbacks register while a notice is delivered; the running loop sees the
     * list as it was when it began.
     */
    private final List<IFunctionCallback> callbacks = new CopyOnWriteArrayList<IFunctionCallback>();

    @Override
    public void setConfigurationChangingCallback(IFunctionCallback callback) {
        // Nothing is removed or deduplicated, so a callback added twice is called twice per
        // change.
        callbacks.add(callback);
    }

    /**
     * To be called by whoever changed the configuration (e.g. the available slots).
     */
    public void configurationChanged() {
        for (IFunctionCallback callback : callbacks) {
            callback.call();
        }
    }
}
