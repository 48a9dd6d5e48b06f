/*
 * Wraps a translatable label chosen by the caller as a validation business failure, so each throw
 * site sets its own message.
 */
package com.dradenor.suite.kernel.exception.business;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

public class NotEnoughPrimaryEvalutionsException extends ValidationBusinessException {

	public NotEnoughPrimaryEvalutionsException(TranslatableLabel message) {
		super(message);
	}

}
