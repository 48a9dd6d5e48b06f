/*
 * Base for wrappers around an IGenericReflectionProvider: every method forwards unchanged to the
 * wrapped instance. A subclass therefore overrides only the calls it changes and reaches the
 * wrapped behaviour through super.
 */
package com.dradenor.suite.common.util.generic;

import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.util.List;

public class GenericReflectionProviderDecorator implements IGenericReflectionProvider {
    /**
     * Fixed at construction; it may itself be a decorator, so wrappers can be stacked.
     */
    private final IGenericReflectionProvider decoratedGenericReflectionProvider;

    /**
     * Protected, so only subclasses and classes in this package can build one; a null delegate
     * fails here with NullPointerException rather than on the first call.
     */
    protected GenericReflectionProviderDecorator(IGenericReflectionProvider decoratedGenericReflectionProvider) {
        Preconditions.checkNotNull(decoratedGenericReflectionProvider);
        this.decoratedGenericReflectionProvider = decoratedGenericReflectionProvider;
    }

    @Override
    public <T extends Class> T getGenericDomainObjectClass(Class clazz, T returningType) {
        return decoratedGenericReflectionProvider.getGenericDomainObjectClass(clazz, returningType);
    }

    @Override
    public Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
        return decoratedGenericReflectionProvider.getField(clazz, fieldName);
    }

    @Override
    public String getFieldName(Class classToInvestigate, Class typeOfFieldToFind) throws NoSuchFieldException {
        return decoratedGenericReflectionProvider.getFieldName(classToInvestigate, typeOfFieldToFind);
    }

    @Override
    public List<Field> getAllDeclaredFields(Class clazz) {
        return decoratedGenericReflectionProvider.getAllDeclaredFields(clazz);
    }

    @Override
    public String getNestedPart(String fieldName) {
        return decoratedGenericReflectionProvider.getNestedPart(fieldName);
    }

    @Override
    public String getFirstProperty(String fieldName) {
        return decoratedGenericReflectionProvider.getFirstProperty(fieldName);
    }

    @Override
    public boolean isNested(String fieldName) {
        return decoratedGenericReflectionProvider.isNested(fieldName);
    }

}
