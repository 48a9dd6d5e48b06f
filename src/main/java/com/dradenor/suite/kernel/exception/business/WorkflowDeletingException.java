/*
 * State-business exception for refused workflow deletions, offering two ready-made keys for
 * callers to pass as the translation key.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class WorkflowDeletingException extends StateBusinessException {
	/**
	 * Key for the general delete case, passed in through the String constructor.
	 */
	public static final String DELETE_MESSAGE = "workflowException.delete.object";
	/**
	 * Alternative key for deleting an object that has not finished.
	 */
	public static final String DELETE_NOT_FINISHED_OBJECT_MESSAGE = "workflowException.delete.not.finished.object";

	public WorkflowDeletingException(final TranslatableLabel message, final Throwable cause) {
		super(message, cause);
	}

	public WorkflowDeletingException(final TranslatableLabel message) {
		super(message);
	}

	/**
	 * Wraps any given key string in a new label, e.g. DELETE_MESSAGE.
	 */
	public WorkflowDeletingException(final String translationKey) {
		this(new TranslatableLabel(translationKey));
	}
}
