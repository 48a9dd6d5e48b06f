/*
 * Validator for MaxCollectionSizeConstraint: initialize copies maxSize from the annotation, and
 * each call compares the collection size against it.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.kernel.validation.constrants.MaxCollectionSizeConstraint;

import java.util.Collection;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * A null collection passes; others may hold at most maxSize elements.
 */
public class MaxCollectionSizeConstraintValidator implements ConstraintValidator<MaxCollectionSizeConstraint, Collection<?>> {
    private int maxSize;

    @Override
    public void initialize(MaxCollectionSizeConstraint constraintAnnotation) {
        maxSize = constraintAnnotation.maxSize();
    }

    @Override
    public boolean isValid(Collection<?> value, ConstraintValidatorContext constraintValidatorContext) {
        // The bound is inclusive: with maxSize 3, three elements pass and four fail.
        return value == null || value.size() <= maxSize;
    }
}
