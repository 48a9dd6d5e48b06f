/*
 * Collects validation errors and a status code; every constructor or method that adds errors also
 * sets the code to FAILED. An OK result is made with the code constructor, and getErrors returns
 * the internal list itself, not a copy.
 */
package com.dradenor.suite.modules.restws.core.service.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Result of validating a posted REST object: OK, or FAILED with the errors found.
 */
public class ValidationResult {

    public enum ValidationResultCode {
        OK, FAILED
    }

    private ValidationResultCode code;

    /**
     * Final and created up front, so getErrors never returns null and appendErrors can add to a
     * result built with only a code.
     */
    private final List<ValidationError> errors = new ArrayList<ValidationError>();

    public ValidationResult(ValidationResultCode code) {
        this.code = code;
    }

    /**
     * Failed result with one business error.
     */
    public ValidationResult(String errorMessage) {
        this(Collections.singletonList(ValidationError.businessError(errorMessage)));
    }

    /**
     * Failed result with the given errors.
     */
    public ValidationResult(List<ValidationError> errors) {
        this.code = ValidationResultCode.FAILED;
        this.errors.addAll(errors);
    }

    /**
     * Adds the errors; the result is failed from then on.
     */
    public void appendErrors(ValidationError... errors) {
        // Called with no arguments, it adds nothing but still marks the result FAILED.
        for (ValidationError error : errors) {
            this.errors.add(error);
        }
        this.code = ValidationResultCode.FAILED;
    }

    public ValidationResultCode getCode() {
        return code;
    }

    public List<ValidationError> getErrors() {
        return errors;
    }
}
