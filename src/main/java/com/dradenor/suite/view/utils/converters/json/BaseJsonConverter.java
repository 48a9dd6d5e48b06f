package com.dradenor.suite.view.utils.converters.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Base JSON converter backed by a Jackson {@link ObjectMapper}.
 * 
 * @param <T>
 *            type of objects the extending implementation can convert
 */
public abstract class BaseJsonConverter<T> implements IJsonConverter<T> {

	/**
	 * One mapper per converter instance; every call to convert shares the options set in init.
	 */
	private final ObjectMapper mapper = new ObjectMapper();

	protected BaseJsonConverter() {
		// Runs before any subclass constructor body or field initializer, so an overriding init
		// must not rely on subclass fields.
		this.init(this.mapper);
	}

	/**
	 * Allows customizing options for the JSON converter.<br>
	 * <ul>
	 * <li>By default disables exceptions when an object contains no fields.</li>
	 * </ul>
	 * 
	 * @param mapper
	 *            the object mapper
	 */
	protected void init(ObjectMapper mapper) {
		// allow for objects with no fields
		mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
	}

	/**
	 * Converts an object into a JSON string.
	 * 
	 * @param obj
	 *            the object to convert
	 * @return the JSON string representation of the passed object
	 */
	@Override
	public String convert(T obj) {
		// Jackson's checked processing failure is rethrown unchecked, with the cause kept.
		try {
			return this.mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new InfrastructureException(new TranslatableLabel("Could not convert object into a JSON string",
					false), e);
		} 
	}

}
