/*
 * Wraps a non-null string and converts it into a DomainForkStringValue, whereas BigStringValue
 * targets a clob type.
 */
package com.dradenor.suite.forks.obj.impl;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkStringValue;

public final class SmallStringValue extends AbstractGenericValue<String, DomainForkStringValue> {

    private static final long serialVersionUID = 4310651420115247097L;

    public SmallStringValue(final String value) {
        super(value);
    }

    @Override
    public DomainForkStringValue convertValue(ForkDomainObjectConverter converter) {
        // The static type of this picks the SmallStringValue overload of the converter.
        return converter.convertValue(this);
    }
}
