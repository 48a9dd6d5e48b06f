/*
 * Keeps a set of listeners and lets a callback supplied by the caller act on each of them in turn.
 */
package com.dradenor.suite.common.notification;

import java.util.HashSet;
import java.util.Set;

public class Notifier<L> implements INotifier<L> {

    /**
     * As a HashSet, it keeps one entry when an equal listener is added twice, and notification
     * order is unspecified.
     */
    private final Set<L> listeners = new HashSet<>();

    /**
     * Process notifications according to your implementation of the {@link ICallback}
     */
    public void notifyListeners(ICallback<L> callback) {
        assert callback != null;
        for (final L listener : listeners) {
            callback.processNotification(listener);
        }
    }

    @Override
    public void addListener(L listener) {
        assert listener != null;
        listeners.add(listener);
    }

    @Override
    public void removeListener(L listener) {
        assert listener != null;
        listeners.remove(listener);
    }

    public interface ICallback<L> {

        void processNotification(L listener);
    }
}
