/*
 * Wraps a sub-validator and skips it when the owner's form was submitted through the draft-save
 * button, unless a subclass opts in.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.CompoundValidator;

import org.apache.wicket.validation.IValidator;

public class DraftSaveIgnoringValidator extends CompoundValidator {

	public DraftSaveIgnoringValidator(IValidator subValidator) {
		super(subValidator);
	}

	public DraftSaveIgnoringValidator() {
		super();
	}

	@Override
	protected boolean isValidationRequired() {
		// Runs only if the inherited switch allows it, and either drafts are validated too or
		// draft-save was not used.
		return super.isValidationRequired() ?
			(isValidationRequiredOnDraftSave() ? true : !isDraftSaveButtonSubmitted()) : false;
	}	
	
	protected boolean isDraftSaveButtonSubmitted() {
		// Boolean.TRUE.equals turns a null result into false.
		return Boolean.TRUE.equals(ViewUtility.isDraftSaveButtonSubmitted(getOwner()));
	}
	
	protected boolean isValidationRequiredOnDraftSave() {
		return false;
	}

}
