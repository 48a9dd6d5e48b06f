/*
 * Registered as a JAX-RS provider, it turns every AnswerValidationException into an empty 400 Bad
 * Request response without the exception's details.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.dradenor.suite.modules.qlf.services.exceptions.AnswerValidationException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
class AnswerValidationExceptionMapper implements ExceptionMapper<AnswerValidationException> {

  @Override
  public Response toResponse(AnswerValidationException exception) {
    return Response.status(Response.Status.BAD_REQUEST).build();
  }

}
