/*
 * Thrown from a REST resource to end the request at once. The prebuilt 400 response is returned to
 * the client as it is, with the message as a text/plain body.
 */
package com.dradenor.suite.modules.rest.common.exception;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Answers the REST call with status BAD_REQUEST, as the request is malformed (400), with the message as plain text body.
 */
public class BadRequestHttpException extends WebApplicationException {

    private static final long serialVersionUID = 1L;

    /**
     * getMessage returns this text, because the Response-based superclass constructor does not
     * keep it as the exception message.
     */
    private final String message;

    public BadRequestHttpException(String message) {
        // The message becomes the body verbatim. A null message gives a 400 response with no
        // entity.
        super(Response.status(Response.Status.BAD_REQUEST).entity(message).type(MediaType.TEXT_PLAIN).build());
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
