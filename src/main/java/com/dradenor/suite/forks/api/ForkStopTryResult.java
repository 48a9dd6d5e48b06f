/*
 * Immutable result pairing an operation's identity with whether taking it out of the queue worked;
 * both fields are final and set once in the constructor.
 */
package com.dradenor.suite.forks.api;

import com.dradenor.suite.forks.api.obj.Identity;

/**
 * Outcome of an attempt to take a not yet started operation out of the queue.
 */
public class ForkStopTryResult {

    public enum ForkStop {
        SUCCESS,
        FAILED
    }

    private final Identity identity;
    private final ForkStop result;

    public ForkStopTryResult(Identity identity, ForkStop result) {
        this.identity = identity;
        this.result = result;
    }

    public Identity getIdentity() {
        return identity;
    }

    public ForkStop getResult() {
        return result;
    }
}
