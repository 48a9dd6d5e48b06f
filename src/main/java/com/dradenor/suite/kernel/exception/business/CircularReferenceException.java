/*
 * Reference-business exception for circular dependencies between references; it has no constructor
 * that takes a cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class CircularReferenceException extends ReferenceBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.circularReferencesDependencies";

	public CircularReferenceException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Falls back to the DEFAULT_MESSAGE key when no label is given.
	 */
	public CircularReferenceException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
