/*
 * Declares the e-mail constraint for fields and getters, checked at run time by
 * EmailAddressValidator. The default message is a translation key in braces, resolved through the
 * message interpolator; groups and payload follow the Bean Validation contract.
 */
package com.dradenor.suite.kernel.validation.constrants;

import com.dradenor.suite.kernel.validation.constrants.impl.EmailAddressValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The string must be a valid e-mail address.
 */
@Documented
@Constraint(validatedBy = EmailAddressValidator.class)
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EmailAddress {
    String message() default "{validator.emailAddress}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
