package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.awt.GraphicsEnvironment;

import org.apache.commons.lang.StringUtils;

/**
 * Validates font name
 * 
 */
public class AppConfigPropertyValidatorFontName implements IAppConfigPropertyValidator {
	/**
	 * Check that the font family is available in the local graphics environment
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {
		// we check here if datatype conforms requested value
		if (value == null)
			return; // for nulls - nothing to check

		if (StringUtils.isEmpty(String.valueOf(value)))
			return; // for empty values - nothing to check

		GraphicsEnvironment g = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Queries the local graphics environment on every call.
		String[] fonts = g.getAvailableFontFamilyNames();
		if (fonts != null) {
			for (int i = 0; i < fonts.length; i++)
				if (fonts[i].equals(value))
					return; // font is present
		}

    throw new AppUIConfigPropertyValidatorException(
        new TranslatableLabel("appuiconfig.validation.datatype.unknownFontName"));
	}
}
