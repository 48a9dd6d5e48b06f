/*
 * Unchecked, so generator code can throw it without declaring it. It wraps either a message or an
 * underlying cause.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

/**
 * Thrown when the audit SQL cannot be generated from the Hibernate mapping.
 */
public class SQLGeneratorException extends RuntimeException {

	public SQLGeneratorException(String message) {
		super(message);
	}

	public SQLGeneratorException(Throwable cause) {
		super(cause);
	}
}
