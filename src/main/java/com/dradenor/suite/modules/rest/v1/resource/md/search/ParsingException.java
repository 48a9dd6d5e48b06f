/*
 * Package-private unchecked exception for search parameters that fail to parse. The two-argument
 * form keeps the underlying cause.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

/**
 * A search request parameter could not be parsed; maps to HTTP 400 through ParsingExceptionMapper.
 */
@SuppressWarnings("serial")
class ParsingException extends RuntimeException {
    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
