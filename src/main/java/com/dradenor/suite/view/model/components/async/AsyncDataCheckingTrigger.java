/*
 * Names the two events that can start an asynchronous data check.
 */
package com.dradenor.suite.view.model.components.async;

public enum AsyncDataCheckingTrigger {
    SYSTEM_TIMER, ANY_USER_ACTION
}
