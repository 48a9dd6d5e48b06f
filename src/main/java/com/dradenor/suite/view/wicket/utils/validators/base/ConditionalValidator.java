/*
 * Lets a Boolean value holder switch validation on or off at validation time. With no holder set,
 * the inherited rule applies, which in BaseValidator requires validation.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

import com.dradenor.suite.view.wicket.models.IValueHolder;

public abstract class ConditionalValidator extends BaseValidator {
	
	private IValueHolder<Boolean> validationRequirementHolder;

	protected ConditionalValidator(IValueHolder<Boolean> validationRequirementHolder) {
		super();
		setValidationRequirementHolder(validationRequirementHolder);
	}

	protected ConditionalValidator() {
		super();
	}

	@Override
	protected boolean isValidationRequired() {
		// The holder is read on every validation, so changing its value later changes the
		// behaviour. It must yield a non-null Boolean.
		return getValidationRequirementHolder() != null ?
			getValidationRequirementHolder().getValue().booleanValue() : super.isValidationRequired();
	}
	
	public IValueHolder<Boolean> getValidationRequirementHolder() {
		return this.validationRequirementHolder;
	}
	
	public ConditionalValidator setValidationRequirementHolder(IValueHolder<Boolean> validationRequirementHolder) {
		this.validationRequirementHolder = validationRequirementHolder;
		return this;
	}

}
