/*
 * Creates an instance of a mapped target class, chosen by the argument's runtime type. The first
 * map entry whose key class equals the argument's class or is a supertype of it wins. The target
 * is built through its no-argument constructor.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public class ClassMapBasedFactory<V> implements IFactory<V> {
    @Override
    public V create(Object object) {
        Preconditions.checkNotNull(object);

        // If several keys match, say Number and Integer for an Integer argument, the map's
        // iteration order decides which target is built.
        for (Map.Entry<Class<?>, Class<? extends V>> entry : classMap.entrySet()) {
            if (entry.getKey().isAssignableFrom(object.getClass())) {
                final Optional<? extends V> instance = ReflectUtil.instantiate(entry.getValue());
                Preconditions.checkState(instance.isPresent(), "Could not instantiate object.");
                return instance.get();
            }
        }
        throw new IllegalArgumentException("Could not instantiate object. No matching type found.");
    }

    public void setClassMap(Map<Class<?>, Class<? extends V>> classMap) {
        this.classMap = classMap;
    }

    public void addEntry(Class<?> paramClass, Class<? extends V> targetClass) {
        classMap.put(paramClass, targetClass);
    }

    private Map<Class<?>, Class<? extends V>> classMap = Maps.newHashMap();
}
