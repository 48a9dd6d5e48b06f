/*
 * Declares the constraint for fields and getters and binds it to ExistsInDBValidator, which does
 * the check at run time. The default message is a translation key in braces; groups and payload
 * are the standard Bean Validation attributes, empty by default.
 */
package com.dradenor.suite.kernel.validation.constrants;

import com.dradenor.suite.kernel.validation.constrants.impl.ExistsInDBValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The referenced domain object (or each one of a collection) must exist in the database.
 */
@Documented
@Constraint(validatedBy = ExistsInDBValidator.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ExistsInDB {
    String message() default "{exception.business.referenced.objects.not.exists.message}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
