/*
 * Delegates validation to one wrapped IValidator while keeping ConditionalValidator's on/off
 * switch. It forwards its owner component to the wrapped validator when that validator listens for
 * being added. Forwarding works in either order: owner first or sub-validator first.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

import org.apache.wicket.Component;
import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.IValidatorAddListener;

public class CompoundValidator extends ConditionalValidator {

	private IValidator subValidator;

	public CompoundValidator(IValidator subValidator) {
		this.setSubValidator(subValidator);
	}

	public CompoundValidator() {
		super();
	}

	@Override
	protected void setOwner(Component owner) {
		super.setOwner(owner);
		if (getSubValidator() instanceof IValidatorAddListener) {
			((IValidatorAddListener) getSubValidator()).onAdded(owner);
		}
	}

	@Override
	protected void doValidation(IValidatable validatable) {
		// With no sub-validator set, validation does nothing and nothing is flagged.
		if (getSubValidator() != null) {
			getSubValidator().validate(validatable);
		}
	}

	public IValidator getSubValidator() {
		return this.subValidator;
	}

	public CompoundValidator setSubValidator(IValidator subValidator) {
		this.subValidator = subValidator;
		// If the owner is already known, a newly set sub-validator is told at once. Otherwise
		// setOwner tells it when the owner arrives.
		if ((getOwner() != null) && (subValidator instanceof IValidatorAddListener)) {
			((IValidatorAddListener) subValidator).onAdded(getOwner());
		}
		return this;
	}

}
