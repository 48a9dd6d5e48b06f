/*
 * Wraps a non-null IdClassPair and converts it into a DomainForkIdClassValue through the
 * converter.
 */
package com.dradenor.suite.forks.obj.impl;

import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkIdClassValue;
import com.dradenor.suite.kernel.object.IdClassPair;

public final class IdClassPairValue extends AbstractGenericValue<IdClassPair, DomainForkIdClassValue> {

    private static final long serialVersionUID = -258445959408556435L;

    public IdClassPairValue(final IdClassPair value) {
        super(value);
    }

    @Override
    public DomainForkIdClassValue convertValue(ForkDomainObjectConverter converter) {
        // The static type of this picks the IdClassPairValue overload of convertValue.
        return converter.convertValue(this);
    }
}
