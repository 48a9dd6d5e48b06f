/*
 * JAX-RS provider that turns a RestrictionValidationException escaping a resource into an empty
 * 400 Bad Request response, logging the exception first.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
class RestrictionValidationExceptionMapper implements ExceptionMapper<RestrictionValidationException> {

    private static Logger logger = Log.getLogger(RestrictionValidationException.class);

    @Override
    public Response toResponse( RestrictionValidationException exception) {
        logger.error("Incorrect restriction.", exception);
        // The validation message is only logged and never sent in the response body.
        return Response.status(Response.Status.BAD_REQUEST).build();
    }
}
