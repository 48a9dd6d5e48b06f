/*
 * Flags an Integer value outside an inclusive range and hands both bounds to the error message.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import java.util.Map;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.validator.AbstractValidator;

// Validator for ensuring that a given number lies within a specified range
public class BoundedNumberValidator extends AbstractValidator {

	private int lowerBound;
	private int upperBound;
	
	public BoundedNumberValidator(int lowerBound, int upperBound) {
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	protected void onValidate(IValidatable validatable) {
		// The cast requires the validated value to be an Integer.
		Integer userInput = (Integer) validatable.getValue();
		// Both bounds are inclusive: with bounds 1 and 10, inputs 1 and 10 pass while 0 and 11
		// raise an error.
		if ((userInput < lowerBound) || (userInput > upperBound)) {
			error(validatable);
		}
	}

	@Override
	protected Map<String, Object> variablesMap(IValidatable validatable) {
		Map<String, Object> map = super.variablesMap(validatable);
		// These entries let the message under resourceKey use ${lowerBound} and ${upperBound}.
		map.put("lowerBound", this.lowerBound);
		map.put("upperBound", this.upperBound);
		return map;
	}

	@Override
	protected String resourceKey() {
		return "BoundedNumberValidator.exception";
	}
}
