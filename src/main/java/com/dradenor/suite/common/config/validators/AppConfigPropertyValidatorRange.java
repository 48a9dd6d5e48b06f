/*
 * Checks that a numeric configuration value lies within optional inclusive bounds min and max,
 * which are set through the setters. The value is parsed into a BigDecimal according to the
 * property's INTEGER or NUMBER type. Any other type is treated as a configuration error, not a
 * validation failure.
 */
package com.dradenor.suite.common.config.validators;

import com.dradenor.suite.common.config.AppUIConfigPropertyDefinition;
import com.dradenor.suite.common.config.AppUIConfigPropertyValidatorException;
import com.dradenor.suite.common.config.IAppConfigPropertyValidator;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * Validates range of value
 * 
 */
public class AppConfigPropertyValidatorRange implements IAppConfigPropertyValidator {
  /**
   * A null bound means no limit on that side, and the message then shows "no limit".
   */
  protected BigDecimal min;
  protected BigDecimal max;

	/**
	 * Check the range of the value
	 */
	@Override
	public void validate(Object value, AppUIConfigPropertyDefinition propertyDef)
		throws AppUIConfigPropertyValidatorException {
		// we check here if datatype conforms requested value
		if (value == null)
			return; // for nulls - nothing to check

		if (StringUtils.isEmpty(String.valueOf(value)))
			return; // for empty values - nothing to check

		// only INTEGER and NUMBER datatypes are supported
    BigDecimal n = null;
    // A parse failure surfaces as NumberFormatException rather than a validation exception, for
    // example "1.5" on an INTEGER property.
    if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.INTEGER)
      n = new BigDecimal(Integer.parseInt(String.valueOf(value)));
		if (propertyDef.getType() == AppUIConfigPropertyDefinition.DataType.NUMBER)
			n = new BigDecimal(Double.parseDouble(String.valueOf(value)));

		// This is an infrastructure error because it signals a misconfigured validator, not bad
		// input.
		if (n == null) // wrong type of objects
			throw new InfrastructureException("Wrong configuration: this validator can only be used with number datatype");

		// The bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass while 0 and 11
		// fail.
		if ((min != null && min.compareTo(n) > 0) || (max != null && max.compareTo(n) < 0))
			throw new AppUIConfigPropertyValidatorException(
          new TranslatableLabel("appuiconfig.validation.datatype.numberIsNotInRange").
              setSubstitutor(new SimpleSubstitutor(new Object[]{value, min == null ? "no limit" : min, max == null ? "no limit" : max})));
	}

  public BigDecimal getMin() {
    return min;
  }

  public void setMin(BigDecimal min) {
    this.min = min;
  }

  public BigDecimal getMax() {
    return max;
  }

  public void setMax(BigDecimal max) {
    this.max = max;
  }
}
