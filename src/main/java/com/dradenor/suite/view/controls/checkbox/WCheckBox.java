/*
 * Wicket checkbox component that converts string input to Boolean with BooleanConverter, both to
 * compare it with the model and to derive the checked state. A model value of false is treated
 * like null.
 */
package com.dradenor.suite.view.controls.checkbox;

import com.dradenor.suite.view.controls.base.checkable.WCheckable;

import org.apache.wicket.util.convert.IConverter;
import org.apache.wicket.util.convert.converters.BooleanConverter;

/**
 * CheckBox component based on {@link WCheckable}.
 */
public class WCheckBox extends WCheckable<Boolean> {

	public WCheckBox(final String wicketId) {
		super(wicketId);
		// Declaring the Boolean type and checkbox input rendering in the constructor makes them
		// apply before any input is processed.
		setType(Boolean.class);
		rendersLikeHtmlInput("checkbox");
	}

	@Override
	public boolean isChangedByUser() {
		String userInput = getUserInput();
		// With no posted input there is no user change. Otherwise the converted input is compared
		// to the model, so input "true" against a model of FALSE reports a change.
		if (userInput != null) {
			Boolean value = convertToBoolean(userInput);
			if (!value.equals(getModelObject())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean isUserInputEqualsModelObject(final String userInput) {
		return convertToBoolean(userInput).equals(getModelObject());
	}

	@Override
	protected boolean isModelObjectLikeNull(final Boolean modelObject) {
		// False counts as empty, so an unchecked box is handled like an unset value; both FALSE
		// and null return true here.
		if (super.isModelObjectLikeNull(modelObject) || Boolean.FALSE.equals(modelObject)) {
			return true;
		}
		return false;
	}

	protected Boolean convertToBoolean(final String string) {
		return (Boolean) getConverter(Boolean.class).convertToObject(string, getLocale());
	}

	@Override
	public IConverter getConverter(Class<?> type) {
		// Ignores the requested type and returns the Boolean converter, which convertToBoolean
		// depends on.
		return BooleanConverter.INSTANCE;
	}

	/**
	 * Determines the checked state from the renderable value.
	 */
	public boolean isChecked() {
		return convertToBoolean(getRenderableValue());
	}
}
