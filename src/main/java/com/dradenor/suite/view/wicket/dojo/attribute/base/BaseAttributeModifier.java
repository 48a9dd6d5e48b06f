package com.dradenor.suite.view.wicket.dojo.attribute.base;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.wicket.behavior.IAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Base, common functionality extension of {@link AttributeModifier} class
 * 
 */
public class BaseAttributeModifier<ValueType> extends AttributeModifier implements IAttributeWriter {

	public static final boolean DEFAULT_ADDING_ATTRIBUTE_IF_NOT_PRESENT_MODE = true;

	private boolean shouldReplaceEscapeMarkupCharacters = true;
	private final List<ITransformation> transformations = new ArrayList<ITransformation>();
	private boolean isolated;
	private boolean valueIsAFunction;

	/**
	 * Wraps the model in a Wicket AttributeModifier that adds the attribute when the tag lacks it,
	 * since DEFAULT_ADDING_ATTRIBUTE_IF_NOT_PRESENT_MODE is true.
	 */
	public BaseAttributeModifier(final String attribute, final IModel<ValueType> replaceModel) {
		super(attribute, DEFAULT_ADDING_ATTRIBUTE_IF_NOT_PRESENT_MODE, replaceModel);
	}

	public BaseAttributeModifier(final String attribute, final IValueHolder<ValueType> valueHolder) {
		// The holder is read again on every getObject() call. A value that does not implement
		// Serializable fails the cast with ClassCastException.
		this(attribute, (IModel) new Model<Serializable>() {
			private static final long serialVersionUID = 1L;

			@Override
			public Serializable getObject() {
				return (Serializable) valueHolder.getValue();
			}
		});
	}

	public BaseAttributeModifier(final String attribute, final ValueType value) {
		this(attribute, new IValueHolder<ValueType>() {
			@Override
			public ValueType getValue() {
				return value;
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	protected String newValue(final String currentValue, final String replacementValue) {
		// Transformations run in the order they were added, and escape replacement runs last on
		// their combined result.
		String newValue = super.newValue(currentValue, replacementValue);

		// Applying custom transformations to the result of the replacement.

		for (ITransformation transformation : getTransformations()) {
			newValue = transformation.transform(newValue);
		}

		if (shouldReplaceEscapeMarkupCharacters()) {
			newValue = WicketUtility.replaceEscapeMarkupCharacters(newValue);
		}

		return newValue;
	}

	public BaseAttributeModifier<ValueType> setShouldReplaceEscapeMarkupCharacters(boolean shouldReplaceEscapeMarkupCharacters) {
		this.shouldReplaceEscapeMarkupCharacters = shouldReplaceEscapeMarkupCharacters;
		return this;
	}

	public boolean shouldReplaceEscapeMarkupCharacters() {
		return shouldReplaceEscapeMarkupCharacters;
	}

	public BaseAttributeModifier<ValueType> addTransformation(ITransformation transformation) {
		transformations.add(transformation);
		return this;
	}

	public List<ITransformation> getTransformations() {
		// Read-only view; change the list only through the add and remove methods.
		return Collections.unmodifiableList(transformations);
	}

	public BaseAttributeModifier<ValueType> removeTransformation(ITransformation transformation) {
		// Removes only the first equal entry.
		transformations.remove(transformation);
		return this;
	}

	public BaseAttributeModifier<ValueType> removeAllTransformations() {
		transformations.clear();
		return this;
	}

	// XML representation related properties/behavior
	// -----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the transformed value of the replace model, or null if there is
	 * no model or no value.
	 */
	public final String getAttributeValue() {
		IModel<?> replaceModel = this.getReplaceModel();
		if (replaceModel != null) {
			Object value = replaceModel.getObject();
			if (value != null) {
				// A null current value is passed, so the result is the replacement value run
				// through the same transformations and escaping that are applied to the tag.
				return newValue(null, value.toString());
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getAttributeName() {
		return getAttribute();
	}

	public BaseAttributeModifier<ValueType> setIsolated(boolean isolated) {
		this.isolated = isolated;
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAttributeIsolated() {
		return isolated;
	}

	public BaseAttributeModifier<ValueType> setValueIsAFunction(boolean valueIsAFunction) {
		this.valueIsAFunction = valueIsAFunction;
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isValueAFunction() {
		return valueIsAFunction;
	}

	// AttributeModifier adapters.
	// -----------------------------------------------------------------------------------------------------------------------------------

	public static IValueHolder<String> removeAttributeIfFalseAdapter(final IValueHolder<Boolean> value) {
		return new IValueHolder<String>() {
			@Override
			public String getValue() {
				// A false value yields the "VA_REMOVE" marker instead of "false", and a true value
				// yields "true". A null Boolean throws NullPointerException on unboxing.
				return value.getValue() ? Boolean.toString(true) : "VA_REMOVE";
			}
		};
	}

	public static IModel<String> removeAttributeIfFalseAdapter(final IModel<Boolean> value) {
		return new Model<String>() {
			@Override
			public String getObject() {
				// Reads the model on each call. A null model object throws NullPointerException on
				// unboxing.
				return value.getObject() ? Boolean.toString(true) : "VA_REMOVE";
			}
		};
	}

	public static String removeAttributeIfFalseAdapter(final Boolean value) {
		// A null value throws NullPointerException on unboxing.
		return value ? Boolean.toString(true) : "VA_REMOVE";
	}

}
