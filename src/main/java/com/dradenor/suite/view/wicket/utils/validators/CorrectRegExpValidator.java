/*
 * Rejects a string that RegularExpressionUtil does not accept as a valid regular expression, and
 * reports it under a fixed message key.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.kernel.util.RegularExpressionUtil;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class CorrectRegExpValidator extends AbstractValidator {

	@Override
	protected void onValidate(IValidatable validatable) {
		// A null value passes. A non-null value must be a String for the cast to work.
		if (validatable.getValue() != null && !RegularExpressionUtil.isRegExpValid((String) validatable.getValue())) {
			error(validatable);
		}
	}

	@Override
	public String resourceKey() {
		return "com.dradenor.suite.kernel.validation.constrants.reg.exp.message";
	}

}
