package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.io.File;

import org.apache.commons.lang.StringUtils;

/**
 * Validates file path name
 * 
 */
public class AppConfigPropertyValidatorFilePath implements IAppConfigPropertyValidator {

  /**
	 * Check that the file path exists; File objects are accepted as they are
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {

    // we check here if datatype conforms requested value
		if (value == null)
			return; // for nulls - nothing to check

		if (StringUtils.isEmpty(String.valueOf(value)))
			return; // for empty values - nothing to check

		boolean exception = false;
		try {
			// File objects pass without checking the file system; text must name an existing file
			// or directory.
			if (!(value instanceof File))
				exception = !(new File(String.valueOf(value))).exists();
		} catch (Exception x) {
			// Any failure while checking, such as a denied access, counts as an invalid path.
			exception = true;
		}

    if (exception)
      throw new AppUIConfigPropertyValidatorException(
          new TranslatableLabel("appuiconfig.validation.datatype.wrongValueFilePath").
              setSubstitutor(new SimpleSubstitutor(value)));
	}
}
