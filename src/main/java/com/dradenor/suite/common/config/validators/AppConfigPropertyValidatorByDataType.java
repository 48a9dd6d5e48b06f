/*
 * Checks that a configuration value fits the data type named in its property definition, and
 * throws a translatable validation exception when it does not. Null and empty values pass. Any
 * value whose text form is longer than 2000 characters is rejected before the type is looked at.
 * Native Boolean, Double, Integer and byte[] objects pass at once, and other values are judged by
 * their String.valueOf text. Types other than these four pass without a check.
 */
package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import org.apache.commons.lang.StringUtils;

/**
 * Validates object by datatype listed in AppUIConfigPropertyDefinition
 * 
 */
public class AppConfigPropertyValidatorByDataType implements IAppConfigPropertyValidator {
	/**
	 * Check various datatypes
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {
		// we check here if datatype conforms requested value
		if (value == null)
			return; // for nulls - nothing to check

		// The length limit applies to this text form, so for a byte[] it is the array's default
		// toString, not its contents.
		String asText = String.valueOf(value);
		if (StringUtils.isEmpty(asText))
			return; // for empty values - nothing to check

		// reject too long values
		if (asText.length() > 2000)
      throw new AppUIConfigPropertyValidatorException(
          new TranslatableLabel("appuiconfig.validation.datatype.tooLongStringValue").
              setSubstitutor(new SimpleSubstitutor(value)));

		// 1) BOOLEAN
		if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.BOOLEAN) {
			if (value instanceof Boolean)
				return;

			String valueLower = asText.toLowerCase();
			// The comparison ignores case, so "TRUE" and "False" pass while "yes" or "1" fail.
			if ( valueLower.equals("true") || valueLower.equals("false"))
				return; // it's okay

			throw new AppUIConfigPropertyValidatorException(
          new TranslatableLabel("appuiconfig.validation.datatype.wrongValueBoolean").
              setSubstitutor(new SimpleSubstitutor(value)));
		}

		// 2) NUMBER
		if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.NUMBER) {
			try {
				if (value instanceof Double)
					return;
				// Only whether parsing succeeds matters: "1e3" and "NaN" pass, and "abc" throws
				// NumberFormatException.
				Double.parseDouble(asText);
			} catch (NumberFormatException e) {
        throw new AppUIConfigPropertyValidatorException(
            new TranslatableLabel("appuiconfig.validation.datatype.wrongValueNumber").
                setSubstitutor(new SimpleSubstitutor(value)));
			}
		}

		// 3) INTEGER
		if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.INTEGER) {
			try {
				if (value instanceof Integer)
					return;
				// parseInt accepts a sign but no decimal point or spaces, and it rejects values
				// beyond int range, so "2147483648" fails.
				Integer.parseInt(asText);
			} catch (NumberFormatException e) {
        throw new AppUIConfigPropertyValidatorException(
            new TranslatableLabel("appuiconfig.validation.datatype.wrongValueInteger").
                setSubstitutor(new SimpleSubstitutor(value)));
			}
		}

		// 4) BLOB
		if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.BLOB) {
			// Only a real byte array passes, so any text value for a BLOB property is rejected.
			if (value instanceof byte[])
				return;

      // in this case it is some unknown object or invalid blob value
      throw new AppUIConfigPropertyValidatorException(
          new TranslatableLabel("appuiconfig.validation.datatype.wrongValueBlob"));
		}
	}
}
