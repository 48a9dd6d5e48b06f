/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.dradenor.suite.actors.internal;

public class ResumeActorException extends RuntimeException {

	public ResumeActorException(String message) {
		super(message);
	}
}
