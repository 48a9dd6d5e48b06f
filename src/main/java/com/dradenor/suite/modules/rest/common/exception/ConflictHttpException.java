/*
 * Thrown from a REST resource to end the request at once. The prebuilt 409 response is returned to
 * the client as it is, with the message as a text/plain body.
 */
package com.dradenor.suite.modules.rest.common.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Answers the REST call with status CONFLICT, as the request conflicts with the current state (409), with the message as plain text body.
 */
public class ConflictHttpException extends WebApplicationException {

    private static final long serialVersionUID = 1L;

    /**
     * getMessage returns this text, because the Response-based superclass constructor does not
     * keep it as the exception message.
     */
    private final String message;

    public ConflictHttpException(String message) {
        // The message becomes the body verbatim. A null message gives a 409 response with no
        // entity.
        super(Response.status(Response.Status.CONFLICT).entity(message).type(MediaType.TEXT_PLAIN).build());
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
