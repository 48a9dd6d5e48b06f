/*
 * Checks a value against StringUtil.EMAIL_PATTERN through Wicket's PatternValidator, and reports a
 * mismatch under its own message key.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.kernel.util.StringUtil;

import org.apache.wicket.validation.validator.PatternValidator;

public class EmailAddressValidator extends PatternValidator {

	private static final String RESOURCE_KEY = "com.dradenor.suite.kernel.validation.constrants.EmailAddress.message";

	public EmailAddressValidator() {
		super(StringUtil.EMAIL_PATTERN);
	}

	@Override
	protected String resourceKey() {
		return RESOURCE_KEY;
	}
}
