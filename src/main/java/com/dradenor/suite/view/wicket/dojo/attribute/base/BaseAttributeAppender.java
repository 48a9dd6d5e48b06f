package com.dradenor.suite.view.wicket.dojo.attribute.base;

import com.dradenor.suite.common.util.ITransformation;
import com.dradenor.suite.view.wicket.behavior.IAttributeWriter;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * Base, common functionality extension of {@link AttributeAppender} class
 * 
 */
public class BaseAttributeAppender<ValueType> extends AttributeAppender implements IAttributeWriter {

	public static final boolean DEFAULT_ADDING_ATTRIBUTE_IF_NOT_PRESENT_MODE = true;

	private boolean shouldReplaceEscapeMarkupCharacters = true;
	private final List<ITransformation> transformations = new ArrayList<ITransformation>();
	private boolean isolated;
	private boolean valueIsAFunction;

	/**
	 * Wraps the model in a Wicket AttributeAppender that adds the attribute when the tag lacks it,
	 * since DEFAULT_ADDING_ATTRIBUTE_IF_NOT_PRESENT_MODE is true.
	 */
	public BaseAttributeAppender(final String attribute, final IModel<ValueType> replaceModel, final String separator) {
		super(attribute, DEFAULT_ADDING_ATTRIBUTE_IF_NOT_PRESENT_MODE, replaceModel, separator);
	}

	public BaseAttributeAppender(final String attribute, final IValueHolder<ValueType> valueHolder, final String separator) {
		// The value holder is read on every getObject() call, so the attribute follows later
		// changes in the holder. The value must implement Serializable or the cast throws
		// ClassCastException.
		this(attribute, (IModel) new Model<Serializable>() {
			private static final long serialVersionUID = 1L;

			@Override
			public Serializable getObject() {
				return (Serializable) valueHolder.getValue();
			}
		}, separator);
	}

	public BaseAttributeAppender(final String attribute, final ValueType value, final String separator) {
		// A fixed value is wrapped in a holder that always returns the same object it was given.
		this(attribute, new IValueHolder<ValueType>() {
			@Override
			public ValueType getValue() {
				return value;
			}
		}, separator);
	}

	/** {@inheritDoc} */
	@Override
	protected String newValue(final String currentValue, final String appendValue) {
		// Order matters: custom transformations run first on the appended result, then markup
		// escape replacement runs on their output, so transformations see unescaped text.
		String newValue = super.newValue(currentValue, appendValue);

		// Applying custom transformations to the result of appending.

		for (ITransformation transformation : getTransformations()) {
			newValue = transformation.transform(newValue);
		}

		if (shouldReplaceEscapeMarkupCharacters()) {
			newValue = WicketUtility.replaceEscapeMarkupCharacters(newValue);
		}

		return newValue;
	}

	public BaseAttributeAppender<ValueType> setShouldReplaceEscapeMarkupCharacters(boolean shouldReplaceEscapeMarkupCharacters) {
		this.shouldReplaceEscapeMarkupCharacters = shouldReplaceEscapeMarkupCharacters;
		return this;
	}

	public boolean shouldReplaceEscapeMarkupCharacters() {
		return shouldReplaceEscapeMarkupCharacters;
	}

	public BaseAttributeAppender<ValueType> addTransformation(ITransformation transformation) {
		transformations.add(transformation);
		return this;
	}

	public List<ITransformation> getTransformations() {
		// Callers get a read-only view, so the transformation list can only change through the add
		// and remove methods.
		return Collections.unmodifiableList(transformations);
	}

	public BaseAttributeAppender<ValueType> removeTransformation(ITransformation transformation) {
		// Removes only the first equal entry, so a transformation that was added twice is still
		// applied once more.
		transformations.remove(transformation);
		return this;
	}

	public BaseAttributeAppender<ValueType> removeAllTransformations() {
		transformations.clear();
		return this;
	}

	public BaseAttributeAppender<ValueType> setIsolated(boolean isolated) {
		this.isolated = isolated;
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public final String getAttributeName() {
		// Final, so the name the aggregator reads always matches the attribute this appender
		// writes.
		return getAttribute();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isAttributeIsolated() {
		return isolated;
	}

	public BaseAttributeAppender<ValueType> setValueIsAFunction(boolean valueIsAFunction) {
		this.valueIsAFunction = valueIsAFunction;
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isValueAFunction() {
		return valueIsAFunction;
	}

}
