/*
 * State-business exception for discarding a historizable entity; unlike most siblings its key is
 * not under the exception.business prefix.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class HistorizableDiscardException extends StateBusinessException {
	public static final String DEFAULT_MESSAGE = "exception.HistorizableBasicEntity.discard";

	public HistorizableDiscardException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Uses DEFAULT_MESSAGE when the caller gives no label.
	 */
	public HistorizableDiscardException() {
		this(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
