/*
 * Rejects a non-null string that RegularExpressionUtil does not accept as a regular expression,
 * reporting the message under the resource key below.
 */
package com.dradenor.suite.modules.qlf.frontend.util.validator;

import com.dradenor.suite.kernel.util.RegularExpressionUtil;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

public class CorrectRegExpValidator extends AbstractValidator {

	@Override
	protected void onValidate(IValidatable validatable) {

		String val = (String) validatable.getValue();
		// A null value passes without error.
		if ((val != null) && !RegularExpressionUtil.isRegExpValid(val)) {
			error(validatable);
		}

	}

	@Override
	public String resourceKey() {
		return "exception.qlf.wrong.regular.expression";
	}

}
