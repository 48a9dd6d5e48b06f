/*
 * Holds the slot count that both executors report. The AtomicInteger makes a count written on one
 * thread visible to readers on any other.
 */
package com.dradenor.suite.forks.internal.executor.impl;

import com.dradenor.suite.forks.internal.executor.IExecutorConfiguration;

import java.util.concurrent.atomic.AtomicInteger;

class ThreadPoolExecutorConfiguration implements IExecutorConfiguration {

    private final AtomicInteger availableSlots = new AtomicInteger(0);

    /**
     * Package-private, so only classes in this package can change the count.
     */
    void setAvailableSlots(int availableSlots) {
        this.availableSlots.set(availableSlots);
    }

    @Override
    public int getAvailableSlots() {
        return this.availableSlots.get();
    }
}
