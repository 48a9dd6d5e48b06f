/*
 * Unchecked exception for rejected search parameters, answered by its mapper with HTTP 400.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

@SuppressWarnings("serial")
class ParameterValidationException extends RuntimeException {
    public ParameterValidationException() {
    }

    public ParameterValidationException(String message) {
        super(message);
    }
}
