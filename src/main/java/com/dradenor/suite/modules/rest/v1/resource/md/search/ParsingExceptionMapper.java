/*
 * Turns a ParsingException into an empty HTTP 400 response. The log line is a fixed message, and
 * neither the log nor the response includes the exception's text.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
class ParsingExceptionMapper implements ExceptionMapper<ParsingException> {
    private static Logger logger = Log.getLogger(ParsingExceptionMapper.class);

    @Override
    public Response toResponse(ParsingException exception) {
        logger.error("Error parsing parameters.");
        return Response.status(Response.Status.BAD_REQUEST).build();
    }

}
