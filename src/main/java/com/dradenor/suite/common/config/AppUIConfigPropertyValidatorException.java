/*
 * Carries a translatable label, and optionally an internal message, describing a rejected UI
 * configuration property value, and passes both unchanged to ValidationBusinessException.
 */
package com.dradenor.suite.common.config;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Validation failure of an application UI configuration property value.
 */
public class AppUIConfigPropertyValidatorException extends ValidationBusinessException {
	public AppUIConfigPropertyValidatorException(TranslatableLabel message) {
		super(message);
	}

	public AppUIConfigPropertyValidatorException(TranslatableLabel message, String internalMessage) {
		super(message, internalMessage);
	}
}
