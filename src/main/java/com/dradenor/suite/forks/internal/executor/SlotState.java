/*
 * Three states a slot can be in: free, in use, or inactive.
 */
package com.dradenor.suite.forks.internal.executor;

public enum SlotState {
    AVAILABLE,
    OCCUPIED,
    INACTIVE
}
