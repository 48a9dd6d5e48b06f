package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import org.apache.commons.lang.StringUtils;

/**
 * Validates class name
 * 
 */
public class AppConfigPropertyValidatorClassName implements IAppConfigPropertyValidator {
	/**
	 * Check class name
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {
		// we check here if datatype conforms requested value
		if (value == null)
			return; // for nulls - nothing to check

		String asText = String.valueOf(value);
		if (StringUtils.isEmpty(asText))
			return; // for empty values - nothing to check

		try {
			// check if class exists
			if (value instanceof Class)
				return;

			// Loads and initializes the class through this class's loader, so static initializers
			// of the named class run during validation.
			Class.forName(asText);
			// Class objects pass without a lookup.
			return; // it's okay
		} catch (ClassNotFoundException cnf) {
			throw new AppUIConfigPropertyValidatorException(
				new TranslatableLabel("appuiconfig.validation.datatype.wrongClassName").
          setSubstitutor(new SimpleSubstitutor(value)));
		}
	}
}
