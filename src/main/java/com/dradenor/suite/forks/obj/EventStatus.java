/*
 * Lifecycle states of a logged operation; only PENDING and PROCESSING show remaining time.
 */
package com.dradenor.suite.forks.obj;

public enum EventStatus {
    PENDING,
    PROCESSING,
    FAILED,
    SUCCESS
}
