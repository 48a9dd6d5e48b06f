package com.dradenor.suite.view.utils.converters.json;

import java.io.Serializable;

/**
 * Defines the interface of a JSON converter.<br>
 * Implementations should be stateless and objects immutable.
 * 
 * @param <T>
 *            type of objects the extending implementation can convert
 */
public interface IJsonConverter<T> extends Serializable {

	/**
	 * Convert the passed object into a JSON string.
	 * 
	 * @param obj
	 *            the object to convert
	 * 
	 * @return JSON string representation of the passed object
	 */
	public String convert(T obj);
}
