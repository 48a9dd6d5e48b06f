/*
 * Stateless validator for EmailAddress; initialize reads nothing from the annotation.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.validation.constrants.EmailAddress;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Null and empty values pass; others must match {@link StringUtil#EMAIL_PATTERN}.
 */
public class EmailAddressValidator implements ConstraintValidator<EmailAddress, String> {

    @Override
    public void initialize(EmailAddress constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        // Because null and empty pass, a value is demanded only by also adding NotNull or
        // NotBlank. matches() requires the whole string to fit the pattern, not just a substring.
        return value == null || value.isEmpty() || StringUtil.EMAIL_PATTERN.matcher(value).matches();
    }
}
