/*
 * Memoises four of the provider's lookups in per-method concurrent maps, keyed by the class alone
 * or by a Pair of both arguments. A missing entry is computed through the wrapped provider via
 * super and then stored. The three dotted-name helpers are inherited unchanged and go straight to
 * the wrapped provider.
 */
package com.dradenor.suite.common.util.generic;

import com.google.common.collect.Maps;
import com.dradenor.suite.common.util.stl.Pair;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

// Decorator that caches the results of an IGenericReflectionProvider in a thread-safe manner
public class CacheableGenericReflectionProviderDecorator extends GenericReflectionProviderDecorator {

    public CacheableGenericReflectionProviderDecorator(IGenericReflectionProvider decoratedGenericReflectionProvider) {
        super(decoratedGenericReflectionProvider);
    }

    /**
     * Check, compute, putIfAbsent, then re-read: if two threads miss at once both compute, but
     * only the first stored holder is kept and both return its value. An exception from the
     * wrapped call propagates and leaves nothing cached, so a failing lookup is retried on the
     * next call; the three methods below follow the same pattern.
     */
    @Override
    public <T extends Class> T getGenericDomainObjectClass(Class clazz, T returningType) {
        Pair<Class, Class> key = Pair.create(clazz, returningType);
        ObjectHolder result = genericDomainObjectClassCache.get(key);
        if (result == null) {
            genericDomainObjectClassCache.putIfAbsent(key, new ObjectHolder<Class>(super.getGenericDomainObjectClass(clazz, returningType)));
            result = genericDomainObjectClassCache.get(key);
        }

        return (T)result.getObject();
    }

    @Override
    public Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
        Pair<Class, String> key = Pair.create(clazz, fieldName);
        ObjectHolder<Field> result = fieldCache.get(key);
        if (result == null) {
            fieldCache.putIfAbsent(key, new ObjectHolder<Field>(super.getField(clazz, fieldName)));
            result = fieldCache.get(key);
        }

        return result.getObject();
    }

    @Override
    public String getFieldName(Class classToInvestigate, Class typeOfFieldToFind) throws NoSuchFieldException {
        Pair<Class, Class> key = Pair.create(classToInvestigate, typeOfFieldToFind);
        ObjectHolder<String> result = fieldNameCache.get(key);
        if (result == null) {
            fieldNameCache.putIfAbsent(key, new ObjectHolder<String>(super.getFieldName(classToInvestigate, typeOfFieldToFind)));
            result = fieldNameCache.get(key);
        }

        return result.getObject();
    }

    /**
     * The cached list is the same instance handed to every later caller for that class.
     */
    @Override
    public List<Field> getAllDeclaredFields(Class clazz) {
        ObjectHolder<List<Field>> result = declaredFieldsCache.get(clazz);
        if (result == null) {
            declaredFieldsCache.putIfAbsent(clazz, new ObjectHolder<List<Field>>(super.getAllDeclaredFields(clazz)));
            result = declaredFieldsCache.get(clazz);
        }

        return result.getObject();
    }

    /**
     * Wraps each result so that a null answer can still be stored and told apart from a missing
     * entry, since get returns null for an absent key.
     */
    private class ObjectHolder<T> {
        private final T object;

        private ObjectHolder(T object) {
            this.object = object;
        }

        private T getObject() {
            return this.object;
        }
    }

    private final ConcurrentMap<Pair<Class, Class>, ObjectHolder<Class>> genericDomainObjectClassCache = Maps.newConcurrentMap();
    private final ConcurrentMap<Pair<Class, String>, ObjectHolder<Field>> fieldCache = Maps.newConcurrentMap();
    private final ConcurrentMap<Pair<Class, Class>, ObjectHolder<String>> fieldNameCache = Maps.newConcurrentMap();
    private final ConcurrentMap<Class, ObjectHolder<List<Field>>> declaredFieldsCache = Maps.newConcurrentMap();
}
