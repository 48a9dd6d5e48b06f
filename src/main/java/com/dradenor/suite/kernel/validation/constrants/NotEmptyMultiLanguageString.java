/*
 * Declares the constraint for fields and getters that hold a multilanguage string, checked at run
 * time by NotEmptyMultiLanguageStringImpl. The default message is a translation key in braces,
 * resolved by the message interpolator; groups and payload are the standard Bean Validation
 * attributes.
 */
package com.dradenor.suite.kernel.validation.constrants;

import com.dradenor.suite.kernel.validation.constrants.impl.NotEmptyMultiLanguageStringImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The multilanguage string must have a translation in the current language.
 */
@Documented
@Constraint(validatedBy = NotEmptyMultiLanguageStringImpl.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotEmptyMultiLanguageString {
    String message() default "{validator.notEmptyMultiLanguageString}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
