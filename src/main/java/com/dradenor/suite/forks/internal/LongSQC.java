/*
 * Process-wide counter starting at 1; atomic increments give concurrent callers distinct numbers,
 * and it starts over with the process.
 */
package com.dradenor.suite.forks.internal;

import java.util.concurrent.atomic.AtomicLong;

/**
 * In-memory sequence of numbers for identities that are not stored.
 */
public enum LongSQC {
    INSTANCE;

    private final AtomicLong sequence = new AtomicLong();

    public long nextLong() {
        return sequence.incrementAndGet();
    }
}
