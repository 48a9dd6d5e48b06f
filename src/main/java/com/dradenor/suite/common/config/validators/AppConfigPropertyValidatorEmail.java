package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Validates email value
 * 
 */
public class AppConfigPropertyValidatorEmail implements IAppConfigPropertyValidator {
  public static final String EMAIL_REGEXP = "^[A-Z0-9!#$%&'*+./=?^_`{|}~-]+@(?:[A-Z0-9-]+\\.)+[A-Z]{2,63}$";
  /**
   * Case-insensitive, so lowercase letters match the uppercase classes.
   */
  public static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEXP, Pattern.CASE_INSENSITIVE);

	/**
	 * Check if email value is correct
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {
		// we check here if datatype conforms requested value
		if (value == null)
			return; // for nulls - nothing to check

		if (StringUtils.isEmpty(String.valueOf(value)))
			return; // for empty values - nothing to check

    if (!isEmail(String.valueOf(value)))
      throw new AppUIConfigPropertyValidatorException(
          new TranslatableLabel("appuiconfig.validation.datatype.wrongEmail").
              setSubstitutor(new SimpleSubstitutor(value)));
	}

  /**
   * Validates email using regexp {@link #EMAIL_REGEXP}
   */
  private boolean isEmail(String inputStr) {
    Matcher matcher = EMAIL_PATTERN.matcher(inputStr);
    return matcher.matches();
  }
}
