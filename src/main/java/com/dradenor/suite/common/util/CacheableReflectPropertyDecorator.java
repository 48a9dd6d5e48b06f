/*
 * Memoizes read and write method lookups per class and property name, and calls the wrapped lookup
 * only on a cache miss. Each of the two concurrent maps is keyed by a class and name pair. It
 * stores a holder rather than the method, so a null result is cached and is not looked up again.
 * Concurrent misses may call the wrapped lookup more than once, but only the first holder stored
 * is kept.
 */
package com.dradenor.suite.common.util;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.util.stl.Pair;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentMap;

class CacheableReflectPropertyDecorator extends ReflectPropertyDecorator {
    public CacheableReflectPropertyDecorator(IReflectProperty decoratedReflectProperty) {
        super(decoratedReflectProperty);
    }

    @Override
    public Method getReadMethod(Class clazz, String propertyName) {
        Pair<Class, String> key = Pair.create(clazz, propertyName);

        MethodHolder result = readMethodsCache.get(key);
        if (result == null) {
            // putIfAbsent never overwrites a holder that another thread stored first, and the
            // following get returns whichever holder won.
            readMethodsCache.putIfAbsent(key, new MethodHolder(super.getReadMethod(clazz, propertyName)));
            result = readMethodsCache.get(key);
        }
        return result.getMethod();
    }

    @Override
    public Method getWriteMethod(Class clazz, String propertyName) {
        Pair<Class, String> key = Pair.create(clazz, propertyName);

        MethodHolder result = writeMethodsCache.get(key);
        if (result == null) {
            writeMethodsCache.putIfAbsent(key, new MethodHolder(super.getWriteMethod(clazz, propertyName)));
            result = writeMethodsCache.get(key);
        }
        return result.getMethod();
    }

    private final ConcurrentMap<Pair<Class, String>, MethodHolder> readMethodsCache = Maps.newConcurrentMap();
    private final ConcurrentMap<Pair<Class, String>, MethodHolder> writeMethodsCache = Maps.newConcurrentMap();

    // Wraps the lookup result so that a missing (null) method can be cached too
    private class MethodHolder {
        private MethodHolder(Method method) {
            this.method = method;
        }

        private Method getMethod() {
            return method;
        }

        private final Method method;
    }
}
