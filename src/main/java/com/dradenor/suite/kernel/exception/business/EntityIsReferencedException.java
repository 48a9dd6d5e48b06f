/*
 * Reference-business exception built from either a caller label or the fixed key below; it never
 * carries a cause.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Entity is referenced by another entity.
 */
public class EntityIsReferencedException extends ReferenceBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.business.entity.is.referenced";

	public EntityIsReferencedException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Builds a fresh label from DEFAULT_MESSAGE for callers with no specific wording.
	 */
	public EntityIsReferencedException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
