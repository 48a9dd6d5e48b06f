package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class PermissionDeniedDataAccessException extends StateBusinessException {

	/**
	 * This key is not applied automatically; callers must wrap it in a label themselves.
	 */
	public static final String MESSAGE = "exception.business.permissionDenied";

	public PermissionDeniedDataAccessException(final TranslatableLabel message) {
		super(message);
	}
}
