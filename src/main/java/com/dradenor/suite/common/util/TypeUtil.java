/*
 * Static entry point for reflection lookups. Every method forwards to one shared provider, which
 * is a caching decorator wrapped around GenericReflectionProvider. Lookups of generic arguments,
 * fields, field names and declared fields are therefore answered from its caches after the first
 * call, while the three dotted-name helpers pass straight through uncached.
 */
package com.dradenor.suite.common.util;

import com.dradenor.suite.common.util.generic.CacheableGenericReflectionProviderDecorator;
import com.dradenor.suite.common.util.generic.GenericReflectionProvider;
import com.dradenor.suite.common.util.generic.IGenericReflectionProvider;

import java.lang.reflect.Field;
import java.util.List;

public final class TypeUtil {

    public static <T extends Class> T getGenericDomainObjectClass(Class clazz, T returningType) {
        return genericReflectionProvider.getGenericDomainObjectClass(clazz, returningType);
    }

    public static Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
        return genericReflectionProvider.getField(clazz, fieldName);
    }

    public static String getFieldName(Class classToInvestigate, Class typeOfFieldToFind) throws NoSuchFieldException {
        return genericReflectionProvider.getFieldName(classToInvestigate, typeOfFieldToFind);
    }

    public static List<Field> getAllDeclaredFields(Class clazz) {
        return genericReflectionProvider.getAllDeclaredFields(clazz);
    }

    public static String getNestedPart(String fieldName) {
        return genericReflectionProvider.getNestedPart(fieldName);
    }

    public static String getFirstProperty(String fieldName) {
        return genericReflectionProvider.getFirstProperty(fieldName);
    }

    public static boolean isNested(String fieldName) {
        return genericReflectionProvider.isNested(fieldName);
    }

    /**
     * Created once when the class is initialised and shared by every caller; nothing in these
     * classes removes cache entries, so results stay for as long as the class is loaded.
     */
    private static IGenericReflectionProvider genericReflectionProvider =
            new CacheableGenericReflectionProviderDecorator(new GenericReflectionProvider());
}
