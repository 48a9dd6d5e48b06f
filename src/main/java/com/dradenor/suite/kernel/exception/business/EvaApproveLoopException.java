/*
 * Signals a validation business failure whose message is always the fixed translatable label key
 * in MESSAGE, so it takes no arguments.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class EvaApproveLoopException extends ValidationBusinessException {

	private static final String MESSAGE = "exception.eva.approve.step.precondtion.loop";

	public EvaApproveLoopException() {
		super(new TranslatableLabel(MESSAGE));
	}

}
