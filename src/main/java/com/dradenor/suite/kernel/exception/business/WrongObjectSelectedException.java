/*
 * State-business exception for a wrong object selection, created from a caller label or the key
 * below.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class WrongObjectSelectedException extends StateBusinessException {
	public static final String DEFAULT_MESSAGE="exception.business.WrongObjectSelectedException";

    public WrongObjectSelectedException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Calls super directly with the DEFAULT_MESSAGE label.
	 */
	public WrongObjectSelectedException() {
		super(new TranslatableLabel(DEFAULT_MESSAGE));
	}
}
