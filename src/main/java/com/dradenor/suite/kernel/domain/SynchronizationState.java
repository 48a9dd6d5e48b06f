/*
 * Lists three states: not synchronized, synchronized, and synchronization failed.
 */
package com.dradenor.suite.kernel.domain;

public enum SynchronizationState {
	NOT_SYNCHRONIZED, SYNCHRONIZED, SYNCHRONIZATION_FAIL;
}
