/*
 * Business exception for a scheduler job that cannot be run; its message is a translatable label,
 * optionally with an underlying cause.
 */
package com.dradenor.suite.modules.scheduler.exceptions;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class NotPossibleToRunJob extends BusinessException {
	/**
	 * Translation key for the default message.
	 */
	public static final String DEFAULT_MESSAGE = "exception.scheduler.notPossibleToRunJob";

	public NotPossibleToRunJob(TranslatableLabel message, Throwable cause) {
		super(message, cause);
	}

	public NotPossibleToRunJob(TranslatableLabel message) {
		super(message);
	}
}
