/*
 * Supplies short-specific settings to the shared number converter base: the target type, the range
 * -32768 to 32767 given as doubles, a whole-number-only DecimalFormat, and the kernel
 * ShortConverter.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.kernel.converter.impl.ShortConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SRMShortConverter extends SRMNumberConverter<Short>
{
	protected Class<Short> getTargetType()
	{
		return Short.class;
	}

	@Override
	public double getMaximumAllowedValue()
	{
		return Short.MAX_VALUE;
	}
	
	@Override
	public double getMinimumAllowedValue()
	{
		return Short.MIN_VALUE;
	}

	@Override
	protected Short instantiateConcreteNumberTypeInstance(Number initialNumber)
	{
		// Narrowing keeps the low 16 bits, so 40000 becomes -25536.
		return initialNumber.shortValue();
	}

    @Override
    protected void configureFormat(DecimalFormat targetFormat)
    {
        // Calling super first lets the integer-only settings below override the base
        // configuration.
        super.configureFormat(targetFormat);

        // lastly - these are specific configurations for this converter...
        targetFormat.setParseIntegerOnly(true);
        // Parsing reads only the integer part, and formatting a value that would need rounding
        // throws ArithmeticException.
        targetFormat.setRoundingMode(RoundingMode.UNNECESSARY);
    }

	@Override
	protected NumberConverter<Short> getInstanceNumberConverter()
	{
		return (NumberConverter) new ShortConverter();
	}
}
