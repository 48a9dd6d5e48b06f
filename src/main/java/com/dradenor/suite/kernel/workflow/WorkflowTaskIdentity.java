/*
 * Immutable value wrapper around a task id string, usable as a map key.
 */
package com.dradenor.suite.kernel.workflow;

import java.io.Serializable;

/**
 * Identifies a workflow task by the engine's id of it, in text form. Identities are equal when
 * their values are.
 */
public class WorkflowTaskIdentity implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String value;

	public WorkflowTaskIdentity(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		// Null-safe: two identities with null values are equal, and hashCode gives 0 for null, so
		// equal identities hash alike.
		return obj instanceof WorkflowTaskIdentity
				&& (value == null ? ((WorkflowTaskIdentity) obj).value == null : value.equals(((WorkflowTaskIdentity) obj).value));
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		// Returns the raw value, which may be null.
		return value;
	}
}
