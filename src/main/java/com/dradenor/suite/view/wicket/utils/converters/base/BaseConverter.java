package com.dradenor.suite.view.wicket.utils.converters.base;

import java.util.Locale;

import org.apache.wicket.util.convert.IConverter;

/**
 * Fixes the locale-taking methods as final, so subclasses convert without a locale and see a typed
 * value.
 */
public abstract class BaseConverter<T> implements IConverter {
	
	/**
	 * @see IConverter#convertToObject(String, Locale)
	 */
	@Override
	public final Object convertToObject(String value, Locale locale) {
		return convertToObject( value );
	}
	
	/**
	 * @see IConverter#convertToString(Object, Locale)
	 */
	@Override
	public final String convertToString(Object value, Locale locale) {
		// The cast is unchecked; a value of the wrong type fails only where the subclass uses it.
		return convertToString((T) value);
	}
	
	/**
	 * @param value the value to convert
	 * @return the result of value conversion
	 */
	public abstract T convertToObject(String value);
	
	/**
	 * @param value the value to convert
	 * @return a String object of the given model object
	 */
	public abstract String convertToString(T value);
}
