/*
 * Supplies byte-specific settings to the shared number converter base: the target type, the range
 * -128 to 127 given as doubles, and the kernel ByteConverter.
 */
package com.dradenor.suite.view.wicket.utils.converters;

import com.dradenor.suite.kernel.converter.impl.ByteConverter;
import com.dradenor.suite.kernel.converter.impl.NumberConverter;
import com.dradenor.suite.view.wicket.utils.converters.base.SRMNumberConverter;

public class SRMByteConverter extends SRMNumberConverter<Byte> {
    protected Class<Byte> getTargetType() {
        return Byte.class;
    }

    @Override
    public double getMaximumAllowedValue() {
        return Byte.MAX_VALUE;
    }

    @Override
    public double getMinimumAllowedValue() {
        return Byte.MIN_VALUE;
    }

    @Override
    protected Byte instantiateConcreteNumberTypeInstance(Number initialNumber) {
        // Narrowing keeps the low eight bits, so 300 becomes 44 and 128 becomes -128.
        return initialNumber.byteValue();
    }

    @Override
    protected NumberConverter<Byte> getInstanceNumberConverter() {
        return (NumberConverter) new ByteConverter();
    }
}
