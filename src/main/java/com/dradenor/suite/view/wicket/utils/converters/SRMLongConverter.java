/*
 * Supplies long-specific settings to the shared number converter base: the target type, the long
 * range given as doubles, a whole-number-only DecimalFormat, and the kernel LongConverter.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.LongConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SRMLongConverter extends SRMNumberConverter<Long>
{
	protected Class<Long> getTargetType()
	{
		return Long.class;
	}

	@Override
	public double getMaximumAllowedValue()
	{
		// As a double, Long.MAX_VALUE rounds up to 2^63, which is 9223372036854775808.
		return Long.MAX_VALUE;
	}
	
	@Override
	public double getMinimumAllowedValue()
	{
		return Long.MIN_VALUE;
	}

	
	@Override
	protected Long instantiateConcreteNumberTypeInstance(Number initialNumber) 
	{
	    return initialNumber.longValue();
	}


    @Override
	protected void configureFormat(DecimalFormat targetFormat)
	{
		super.configureFormat(targetFormat);
		
		// Parsing "12.5" stops at the decimal separator and reads only 12.
		targetFormat.setParseIntegerOnly(true);
		// Formatting a value that would need rounding throws ArithmeticException.
		targetFormat.setRoundingMode(RoundingMode.UNNECESSARY);
	}

    @Override
    protected NumberConverter<Long> getInstanceNumberConverter() {
        return (NumberConverter) new LongConverter();
    }
}
