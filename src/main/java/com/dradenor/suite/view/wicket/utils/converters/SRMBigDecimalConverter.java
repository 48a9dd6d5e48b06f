/*
 * Supplies BigDecimal-specific pieces to the shared number converter base: the target type, limits
 * of ±Double.MAX_VALUE, conversion of other Number types, a DecimalFormat that parses to
 * BigDecimal, and the kernel BigDecimalConverter. Blank input returns null before base parsing
 * runs.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class SRMBigDecimalConverter extends SRMNumberConverter<BigDecimal> {
	protected Class<BigDecimal> getTargetType() {
		return BigDecimal.class;
	}

    @Override
    public double getMaximumAllowedValue() {
        return Double.MAX_VALUE;
    }

    @Override
    public double getMinimumAllowedValue() {
        return -Double.MAX_VALUE;
    }

    @Override
    protected BigDecimal instantiateConcreteNumberTypeInstance(Number initialNumber) {
        // A null argument matches no branch and throws NullPointerException at toString.
        if (initialNumber instanceof BigDecimal) {
            return (BigDecimal) initialNumber;
        }

        if (initialNumber instanceof Double) {
            // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
            // 0.1000000000000000055511151231257827021181583404541015625.
            return new BigDecimal(((Double)initialNumber).doubleValue());
        }

        if (initialNumber instanceof Long) {
            return new BigDecimal(((Long)initialNumber).longValue());
        }

        if (initialNumber instanceof Float) {
            // The float widens to double first, so 0.1f becomes 0.100000001490116119384765625.
            return new BigDecimal(((Float)initialNumber).floatValue());
        }

        if (initialNumber instanceof Integer) {
            return new BigDecimal(((Integer)initialNumber).intValue());
        }
        // any other number type is converted through its string form...
        else {
            return new BigDecimal(initialNumber.toString());
        }
    }

    @Override
    protected void configureFormat(DecimalFormat targetFormat) {
        super.configureFormat(targetFormat);
        // Makes DecimalFormat parsing return BigDecimal instead of Long or Double, so parsed
        // digits are not rounded through a double.
        targetFormat.setParseBigDecimal(true);
    }

    @Override
    public BigDecimal convertToObject(String value, Locale locale) {
        // Whitespace-only input such as "  " also yields null.
        if (value != null && !value.trim().equals("")) {
            return super.convertToObject(value, locale);
        } else {
            return null;
        }
    }

    @Override
    protected NumberConverter<BigDecimal> getInstanceNumberConverter() {
        return (NumberConverter) new BigDecimalConverter();
    }
}
