/*
 * Checked exception that pairs a StepDesc with the Throwable that made that step fail.
 */
package com.dradenor.suite.forks.internal.exception;

import com.dradenor.suite.forks.obj.StepDesc;

/**
 * Exception used to pass information about a step failure
 */
public class StepFailureException extends Exception {

    private final StepDesc stepDesc;
    private final Throwable t;

    public StepFailureException(StepDesc stepDesc, Throwable t) {
        this.stepDesc = stepDesc;
        // The cause is kept in its own field and not passed to Exception's constructor, so
        // getCause() returns null and callers must read getT().
        this.t = t;
    }

    public StepDesc getStepDesc() {
        return stepDesc;
    }

    public Throwable getT() {
        return t;
    }
}
