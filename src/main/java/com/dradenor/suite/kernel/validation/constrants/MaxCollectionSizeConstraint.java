/*
 * Declares the collection size constraint, checked by MaxCollectionSizeConstraintValidator.
 * maxSize and entityClass have no defaults, so every usage must give both. The message key is
 * resolved through the interpolator, and groups and payload are the standard attributes.
 */
package com.dradenor.suite.kernel.validation.constrants;

import com.dradenor.suite.kernel.validation.constrants.impl.MaxCollectionSizeConstraintValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The collection may hold at most maxSize elements of entityClass.
 */
@Documented
@Constraint(validatedBy = MaxCollectionSizeConstraintValidator.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MaxCollectionSizeConstraint {
    String message() default "{validator.maxCollectionSize}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    int maxSize();

    Class<?> entityClass();
}
