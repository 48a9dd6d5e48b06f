/*
 * Base for values that wrap one non-null object and can convert themselves into a matching domain
 * value type DO.
 */
package com.dradenor.suite.forks.obj.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.forks.internal.domain.DomainForkAbstractValue;
import com.dradenor.suite.forks.obj.Value;

abstract class AbstractGenericValue<T, DO extends DomainForkAbstractValue> implements Value<T>, UsingDomainConvertation<DO> {

    private final T value;

    public AbstractGenericValue(final T value) {
        // A null input fails here with NullPointerException, so getValue never returns null.
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

}
