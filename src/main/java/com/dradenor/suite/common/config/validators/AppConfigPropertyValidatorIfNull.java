/*
 * Rejects a null or blank value when the property definition is not nullable, and lets any value
 * through for nullable properties.
 */
package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.translation.TranslatableLabel;

import org.apache.commons.lang.StringUtils;

/**
 * Validates nullable state
 * 
 */
public class AppConfigPropertyValidatorIfNull implements IAppConfigPropertyValidator {
	/**
	 * Specific validator for null values
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {
		if (propertyDef.isNullable())
			return; // it's okay

		String asText = null; // real check is for blank
		// The placeholder text means a BLOB fails only when it is null, never for its content.
		if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.BLOB)
			asText = "[blob]";
		else if (value instanceof String)
			asText = (String)value;
		else
			asText = String.valueOf(value);

		// isBlank treats whitespace as blank, so "   " fails, while a non-String such as 0 passes
		// through its text "0".
		if (value == null || StringUtils.isBlank(asText))
			throw new AppUIConfigPropertyValidatorException(
				new TranslatableLabel("appuiconfig.validation.datatype.cannotBeNull"));
	}
}
