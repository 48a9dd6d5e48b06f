package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.AppUIConfigPropertyValueListDefinition;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Validates if it is present in the list
 * 
 */
public class AppConfigPropertyValidatorListValues implements IAppConfigPropertyValidator {
	/**
	 * Check if list contains the value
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

		// check the list
		List<AppUIConfigPropertyValueListDefinition> listValues = propertyDef.getListDefinition();
		// Matches against list keys exactly, case-sensitive; a null list fails here.
		for (AppUIConfigPropertyValueListDefinition v : listValues)
			if (StringUtils.equals(v.getKey(), asText))
				return; // value is present in this list

    throw new AppUIConfigPropertyValidatorException(
        new TranslatableLabel("appuiconfig.validation.datatype.wrongValueFromList").
            setSubstitutor(new SimpleSubstitutor(value)));
	}
}
