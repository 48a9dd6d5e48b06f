/*
 * Wraps a map of named values and converts it into a DomainForkMapValue through the converter.
 */
package com.dradenor.suite.forks.obj.impl;

import com.google.common.collect.ImmutableMap;
import com.dradenor.suite.forks.internal.ForkDomainObjectConverter;
import com.dradenor.suite.forks.internal.domain.DomainForkMapValue;
import com.dradenor.suite.forks.obj.Value;

import java.util.Map;

public final class MapValue extends AbstractGenericValue<Map<String, Value>, DomainForkMapValue> {

    private static final long serialVersionUID = -4395781153849112237L;

    public MapValue(final Map<String, Value> value) {
        // Copying into an ImmutableMap detaches this value from the caller's map; a null map, a
        // null key or a null value throws here.
        super(ImmutableMap.<String, Value>builder().putAll(value).build());
    }

    @Override
    public DomainForkMapValue convertValue(ForkDomainObjectConverter converter) {
        return converter.convertValue(this);
    }
}
