/*
 * Supplies double-specific settings to the shared number converter base: the target type, the full
 * finite range ±Double.MAX_VALUE, and the kernel DoubleConverter.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.DoubleConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

public class SRMDoubleConverter extends SRMNumberConverter<Double>
{
	@Override
	public double getMaximumAllowedValue()
	{
		return Double.MAX_VALUE;
	}

	@Override
	public double getMinimumAllowedValue()
	{
		// Negated MAX_VALUE is used because Double.MIN_VALUE is the smallest positive value, not
		// the most negative one.
		return - Double.MAX_VALUE;
	}

	@Override
	protected Double instantiateConcreteNumberTypeInstance(Number initialNumber)
	{
		return initialNumber.doubleValue();
	}

    @Override
    protected NumberConverter<Double> getInstanceNumberConverter() {
        return (NumberConverter) new DoubleConverter();
    }

	protected Class<Double> getTargetType()
	{
		return Double.class;
	}
}
