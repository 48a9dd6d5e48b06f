/*
 * Turns a ParameterValidationException into an empty HTTP 400 response, logging the exception with
 * its stack trace.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
class ParameterValidationExceptionMapper implements ExceptionMapper<ParameterValidationException> {
    private static Logger logger = Log.getLogger(ParameterValidationExceptionMapper.class);

    @Override
    public Response toResponse(ParameterValidationException exception) {
        logger.error("Invalid search parameters.", exception);
        return Response.status(Response.Status.BAD_REQUEST).build();
    }

}
