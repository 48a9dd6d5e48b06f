/*
 * Wraps a non-null string and converts it through the converter overload that produces a clob
 * domain value.
 */
package com.dradenor.suite.forks.obj.impl;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkClobValue;

public class BigStringValue extends AbstractGenericValue<String, DomainForkClobValue> {

    private static final long serialVersionUID = 4310651420115247097L;

    public BigStringValue(final String value) {
        super(value);
    }

    @Override
    public DomainForkClobValue convertValue(ForkDomainObjectConverter converter) {
        // The static type of this selects the BigStringValue overload, which is why the result is
        // a DomainForkClobValue.
        return converter.convertValue(this);
    }
}
