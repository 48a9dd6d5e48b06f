/*
 * Supplies int-specific settings to the shared number converter base: the target type, the int
 * range given as doubles, a whole-number-only DecimalFormat, and the kernel IntegerConverter.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.IntegerConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SRMIntegerConverter extends SRMNumberConverter<Integer>
{
	protected Class<Integer> getTargetType()
	{
		return Integer.class;
	}

	@Override
	public double getMaximumAllowedValue()
	{
		return Integer.MAX_VALUE;
	}
	
	@Override
	public double getMinimumAllowedValue()
	{
		return Integer.MIN_VALUE;
	}

	@Override
	protected Integer instantiateConcreteNumberTypeInstance(Number initialNumber)
	{
		// Narrowing a long keeps its low 32 bits, so 3000000000 becomes -1294967296; fractions
		// truncate toward zero.
		return initialNumber.intValue();
	}

    @Override
	protected void configureFormat(DecimalFormat targetFormat)
	{
		// Super runs first so that these integer-only settings override the base configuration.
		super.configureFormat(targetFormat);
		
		// lastly - these are specific configurations for this converter...
		targetFormat.setParseIntegerOnly(true);
		// Formatting a value that would need rounding throws ArithmeticException instead of
		// rounding it.
		targetFormat.setRoundingMode(RoundingMode.UNNECESSARY);
	}

    @Override
    protected NumberConverter<Integer> getInstanceNumberConverter() {
        return (NumberConverter) new IntegerConverter();
    }
}
