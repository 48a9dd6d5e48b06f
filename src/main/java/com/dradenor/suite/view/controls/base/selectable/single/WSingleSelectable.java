/*
 * Backs a single-value choice whose submitted value is an option index held as a string. Rendering
 * and conversion meet at indexes: getModelValue turns the model value into its index, convertValue
 * turns the first submitted string back into a value, and isSelected compares either the raw input
 * or the model against an index. Unless the control is forcibly unselected, getAvailableValues
 * puts a null option and the current model value in front of the supplied options when they are
 * missing from them.
 */
package com.dradenor.suite.view.controls.base.selectable.single;

import com.dradenor.suite.view.controls.base.selectable.WSelectable;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.util.convert.ConversionException;

/**
 * Wicket component that represents control which contains one of several options (in terms of Wicket exists multiple
 * options, one of which will be selected in certain time).
 *
 * @param <V> the type of the value object
 */
public class WSingleSelectable<V> extends WSelectable<V, V> {

	/**
	 * Defaults to true, which puts a null option in the list.
	 */
	private boolean allowedNullSelection = true;

	public WSingleSelectable(String wicketId) {
		super(wicketId, false);
	}

	@Override
	protected boolean isSelected(int index) {
		String userInput = getUserInput();
		// Raw input wins while it exists and is not ignored, so input "2" marks only index 2 as
		// selected; otherwise the model is compared by value, and a null model matches a null
		// option.
		if ((userInput != null) && !isShouldIgnoreUserInput()) {
			return userInput.equals(String.valueOf(index));
		} else {
			V modelObject = this.<V>getModelObject();
			V valueByIndex = getValueByIndex(index);
			return modelObject == null ? valueByIndex == null : modelObject.equals(valueByIndex);
		}
	}

	public boolean isAllowedNullSelection() {
		return allowedNullSelection;
	}

	public WSingleSelectable<V> setAllowedNullSelection(boolean allowedNullSelection) {
		this.allowedNullSelection = allowedNullSelection;
		return this;
	}

	@Override
	protected V convertValue(final String[] value) throws ConversionException {
		// Only the first submitted string is used; a null or empty array gives null.
		if (value != null && value.length > 0) {
			return getValueByIndex(value[0]);
		} else {
			return null;
		}
	}

	@Override
	protected String getModelValue() {
		Integer index = getValueIndex(this.<V>getModelObject());
		return index == null ? null : index.toString();
	}

	@Override
	protected List<IOption<V>> getAvailableValues() {
		List<IOption<V>> availableValues = super.getAvailableValues();
		if (isForciblyUnselected()) {
			return availableValues;
		} else {
			// Example: options [A, B], model C and nulls allowed give [null, C, A, B].
			List<IOption<V>> result = new ArrayList<IOption<V>>();
			if (isAllowedNullSelection()) {
				IOption<V> nullOption = new Option<V>(null);
				if (!containsOptionByValue(availableValues, nullOption)) {
					result.add(nullOption);
				}
			}
			V modelObject = this.<V>getModelObject();
			if (modelObject != null) {
				IOption<V> modelOption = createOption(modelObject);
				if (!containsOptionByValue(availableValues, modelOption)) {
					result.add(modelOption);
				}
			}
			result.addAll(availableValues);
			return result;
		}
	}

	protected IOption<V> createOption(V value) {
		return new Option<V>(value);
	}

	protected boolean containsOptionByValue(List<IOption<V>> initialOptions, IOption<V> soughtOption) {
		for (IOption<V> curOption : initialOptions) {
			V curValue = curOption.getValue();
			if (curValue == null) {
				if (soughtOption.getValue() == null) {
					return true;
				}
			} else if (curValue.equals(soughtOption.getValue())) {
				return true;
			}
		}
		return false;
	}

}
