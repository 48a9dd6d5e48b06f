/*
 * Any other throwable; ForkRuntime records it as the step's failure.
 */
package com.dradenor.suite.forks.internal;

/**
 * Told when a pended task failed with an unexpected error.
 */
public interface IErrorCallback {

    void onError(Throwable t);
}
