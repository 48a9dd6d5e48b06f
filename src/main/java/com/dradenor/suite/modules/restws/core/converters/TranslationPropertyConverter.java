/*
 * Replaces a static property's value with its translation from TranslatableLabel, passing null
 * through unchanged. The property name comes from the constructor or the setter. It never resolves
 * values from objects: canResolveValue is false and resolveValue returns an empty array.
 */
package com.dradenor.suite.modules.restws.core.converters;

import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Converter that translates the value of a static property via TranslatableLabel.
 */
public class TranslationPropertyConverter implements IStaticPropertyConverter {

    private String propertyName;

    /**
     * This form leaves propertyName null until setPropertyName is called.
     */
    public TranslationPropertyConverter() {
    }

    public TranslationPropertyConverter(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public String getPropertyValue(String originalPropertyValue) {
        return originalPropertyValue == null ? null : new TranslatableLabel(originalPropertyValue).getTranslation();
    }

    @Override
    public boolean canResolveValue() {
        return false;
    }

    @Override
    public String[] resolveValue(Object object) {
        return new String[0];
    }
}
