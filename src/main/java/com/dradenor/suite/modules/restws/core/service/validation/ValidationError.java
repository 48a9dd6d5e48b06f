/*
 * Immutable carrier of one error message; the private constructor forces creation through the
 * businessError factory.
 */
package com.dradenor.suite.modules.restws.core.service.validation;

/**
 * One validation failure of a posted REST object.
 */
public class ValidationError {

    private final String errorMessage;

    private ValidationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Error of the business checks (as opposed to the schema check).
     */
    public static ValidationError businessError(String errorMessage) {
        return new ValidationError(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
