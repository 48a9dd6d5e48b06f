/*
 * Unchecked error thrown by RestrictionValidator for a malformed search restriction, answered with
 * HTTP 400 by its mapper.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

class RestrictionValidationException extends RuntimeException {

    public RestrictionValidationException() {
        super();
    }

    public RestrictionValidationException(String message) {
        super(message);
    }

}
