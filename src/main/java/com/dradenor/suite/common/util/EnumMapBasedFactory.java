/*
 * Creates an instance of the class mapped to a given enum constant, through that class's
 * no-argument constructor; non-enum arguments and unmapped constants are rejected with
 * IllegalArgumentException.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public class EnumMapBasedFactory<V> implements IFactory<V> {
    @Override
    public V create(Object value) {
        Preconditions.checkNotNull(value);
        // isEnum is false for a constant that has its own class body, so such a constant fails
        // this check even when it is mapped.
        Preconditions.checkArgument(value.getClass().isEnum(), "Param value must be an enum");

        for (Map.Entry<Enum<?>, Class<? extends V>> entry : enumMap.entrySet()) {
            if (entry.getKey().equals(value)) {
                final Optional<? extends V> instance = ReflectUtil.instantiate(entry.getValue());
                // A target without a no-argument constructor, or whose constructor throws, fails
                // here with IllegalStateException.
                Preconditions.checkState(instance.isPresent(), "Could not instantiate object.");
                return instance.get();
            }
        }
        throw new IllegalArgumentException("Enum value is not the map: " + value);
    }

    public void addEntry(Enum<?> paramValue, Class<? extends V> targetClass) {
        enumMap.put(paramValue, targetClass);
    }

    private Map<Enum<?>, Class<? extends V>> enumMap = Maps.newHashMap();
}
