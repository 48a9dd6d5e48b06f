/*
 * State-business exception for an object flagged as deleted, created from a caller label or the
 * default key and never with a cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class ObjectIsMarkedAsDeletedException extends StateBusinessException {
	public static final String DEFAULT_MESSAGE =
			"exception.business.objectIsMarkedAsDeletedException";

	public ObjectIsMarkedAsDeletedException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Passes a new label with DEFAULT_MESSAGE straight to the superclass.
	 */
	public ObjectIsMarkedAsDeletedException() {
		super(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
