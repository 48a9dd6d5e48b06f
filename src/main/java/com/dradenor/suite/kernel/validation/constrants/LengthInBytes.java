/*
 * Declares the byte length constraint for fields and getters, checked by LengthInBytesValidator.
 * The defaults, min 0 and max Integer.MAX_VALUE, set no real bound, so max must be given for a
 * limit to apply. isNChar tells the validator which column kind to measure for.
 */
package com.dradenor.suite.kernel.validation.constrants;

import com.dradenor.suite.kernel.validation.constrants.impl.LengthInBytesValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The string must take between min and max bytes in the database column.
 */
@Documented
@Constraint(validatedBy = LengthInBytesValidator.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LengthInBytes {
    String message() default "{validator.lengthInBytes}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    int min() default 0;

    int max() default Integer.MAX_VALUE;

    /** whether the column is of a national character type (NVARCHAR) */
    boolean isNChar() default false;
}
