/*
 * Registered with @Provider, so JAX-RS answers any TemplateNotActiveException that escapes a
 * resource with this 404.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Maps {@link TemplateNotActiveException} to 404 Not Found.
 */
@Provider
class TemplateNotActiveExceptionMapper implements ExceptionMapper<TemplateNotActiveException> {

    @Override
    public Response toResponse(TemplateNotActiveException exception) {
        // The body is empty; the exception's message is not sent to the client.
        return Response.status(Response.Status.NOT_FOUND).build();
    }
}
