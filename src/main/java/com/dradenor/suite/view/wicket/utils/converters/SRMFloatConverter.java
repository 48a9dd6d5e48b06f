/*
 * Supplies float-specific settings to the shared number converter base: the target type, the range
 * ±Float.MAX_VALUE given as doubles, and the kernel FloatConverter.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.FloatConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

public class SRMFloatConverter extends SRMNumberConverter<Float>
{
	@Override
	public double getMaximumAllowedValue()
	{
		return Float.MAX_VALUE;
	}
	
	@Override
	public double getMinimumAllowedValue()
	{
		return - Float.MAX_VALUE;
	}

	@Override
	protected Float instantiateConcreteNumberTypeInstance(Number initialNumber)
	{
		// A double rounds to the nearest float, and values beyond about 3.4E38 become infinity.
		return initialNumber.floatValue();
	}

    @Override
    protected NumberConverter<Float> getInstanceNumberConverter() {
        return (NumberConverter) new FloatConverter();
    }

	protected Class<Float> getTargetType()
	{
		return Float.class;
	}
}
