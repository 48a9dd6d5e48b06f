/*
 * Marker interface: a ManagingSupport subtype with no members of its own.
 */
package com.dradenor.suite.forks.internal.executor;

public interface IExecutorSlot extends ManagingSupport {
}
