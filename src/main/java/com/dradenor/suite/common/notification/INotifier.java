package com.dradenor.suite.common.notification;

public interface INotifier<L> {

    /**
     * Add passed {@code listener}
     */
    void addListener(L listener);

    /**
     * Remove passed {@code listener}
     */
    void removeListener(L listener);
}
