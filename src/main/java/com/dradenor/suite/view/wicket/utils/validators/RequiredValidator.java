/*
 * Flags a value as missing when it is null, an empty string or an empty collection, using the
 * RequiredValidator.message key.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import java.util.Collection;

import org.apache.wicket.util.string.Strings;
import org.apache.wicket.validation.IValidatable;

public class RequiredValidator extends BaseValidator {
	
	public RequiredValidator() {
		setMessageKey("RequiredValidator.message");
	}

	@Override
	protected void doValidation(IValidatable validatable) {
		Object validatableValue = validatable.getValue();
		// Null gets here because BaseValidator validates null values. Strings.isEmpty also treats
		// whitespace-only text as empty, so " " fails.
		if (validatableValue == null || isEmpty(validatableValue)) {
			error(validatable);
		} else if (	validatableValue instanceof Collection<?> 
				&& 	((Collection<?>) validatableValue).isEmpty() ) {
			error(validatable);
		}
	}

	/**
	 * Anything other than a String counts as filled here. Subclasses can override this to add
	 * types.
	 */
	protected boolean isEmpty(Object object) {
		if (object instanceof String) {
			if (Strings.isEmpty((String) object)) {
				return true;
			}
		}
		return false;
	}

}
