/*
 * Turns any RuntimeException that reaches the JAX-RS layer into an HTTP response. toResponse logs
 * the exception, then walks an ordered chain of type checks to pick a status and a short body.
 * Some branches also produce a detailed body, which replaces the short one only when the
 * Spring-injected App says the system is not in release mode. generateStatusCodeErrorMessage
 * builds the short bodies from the status code and reason phrase.
 */
package com.dradenor.suite.modules.restws.core.exceptions;

import com.dradenor.suite.common.App;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.util.ResourceUtil;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.util.StringUtils;

/**
 * rest ws exception mapper
 */
@Provider
@Configurable
public class RestWsExceptionMapper
    implements ExceptionMapper<RuntimeException>
{
    /**
     * {@link Log}
     */
    private static Logger log = Log.getLogger( RestWsExceptionMapper.class );

    /**
     * HTTP status code "Request-URI Too Long"
     */
    private static final int REQUEST_URI_TOO_LONG = 414;

    /**
     * WHITE_SPACE
     */
    private static final String WHITE_SPACE = " ";

    /**
     * DOT
     */
    private static final String DOT = ".";

    /**
     * {@link App}
     */
    @Autowired
    private App app;

    /**
     * @see javax.ws.rs.ext.ExceptionMapper#toResponse(java.lang.Throwable)
     */
    @Override
    public Response toResponse( RuntimeException exception )
    {
        // Logging happens before any branch, so even a WebApplicationException that is passed
        // through untouched is recorded at error level.
        log.error( exception.getMessage(), exception );

        Response.ResponseBuilder rb;
        // Only the direct cause is checked, one level deep. A plain runtime exception wrapping a
        // BaseRestWsException gets 400, but one wrapped twice falls through to 500.
        Throwable cause = exception.getCause();
        Object entity = null;
        Object shortEntity = null;
        if ( exception instanceof WebApplicationException )
        {
            // A WebApplicationException already carries its own response, which is returned as is,
            // without the short or detailed bodies below.
            return ( (WebApplicationException)exception ).getResponse();
        }
        else if ( ResourceUtil.isPermissionException( exception ) )
        {
            rb = Response.status( Status.FORBIDDEN );
            shortEntity = this.generateStatusCodeErrorMessage( Status.FORBIDDEN );
        }
        else if ( exception instanceof ToManySearchParametersException )
        {
            // The short body here is "414 Request uri too long", and there is no detailed body.
            rb = Response.status( REQUEST_URI_TOO_LONG );
            shortEntity = REQUEST_URI_TOO_LONG + " Request uri too long";
        }
        else if ( exception instanceof ResourceLinkException )
        {
            // ResourceLinkException leaves entity null, so the client only ever sees "500 Internal
            // Server Error", whatever the mode.
            rb = Response.status( Status.INTERNAL_SERVER_ERROR );
            shortEntity = this.generateStatusCodeErrorMessage( Status.INTERNAL_SERVER_ERROR );
        }
        else if ( exception instanceof BadRequestRestException )
        {
            rb = Response.status( Status.BAD_REQUEST );
            // The message is part of the short body, so it shows even in release mode, for example
            // "400 Bad Request. " followed by the exception message.
            shortEntity =
                this.generateStatusCodeErrorMessage( Status.BAD_REQUEST ) + DOT + WHITE_SPACE + exception.getMessage();
        }
        else if ( ( exception instanceof BaseRestWsException ) || ( cause instanceof BaseRestWsException ) )
        {
            // This branch is reached only by BaseRestWsException types not caught above, or by an
            // exception whose direct cause is one. ToManySearchParametersException,
            // ResourceLinkException and BadRequestRestException also extend it, so their branches
            // must stay first.
            rb = Response.status( Status.BAD_REQUEST );
            entity = exception.getMessage();
            shortEntity = this.generateStatusCodeErrorMessage( Status.BAD_REQUEST );
        }
        else
        {
            rb = Response.status( Status.INTERNAL_SERVER_ERROR );
            // Unknown failures get a detailed body made of the message followed by every stack
            // frame, joined with "\n<br/>".
            entity =
                exception.getMessage() + "\n<br/>" + StringUtils.arrayToDelimitedString( exception.getStackTrace(), "\n<br/>" );
            shortEntity = this.generateStatusCodeErrorMessage( Status.INTERNAL_SERVER_ERROR );
        }
        // The short body is always set first. The detailed body overrides it only when present,
        // and because of the short-circuit, app is read only in that case.
        rb = rb.entity( shortEntity );
        // detailed messages are only shown outside release mode
        if ( ( entity != null ) && !this.app.isReleaseMode() )
        {
            rb = rb.entity( entity );
        }
        return rb.build();

    }

    /**
     * generate Status Code Error Message
     * 
     * @param status - {@link Status}
     * @return {@link String}
     */
    private String generateStatusCodeErrorMessage( Status status )
    {
        // Joins the code and reason phrase with a space, so FORBIDDEN gives "403 Forbidden".
        return status.getStatusCode() + WHITE_SPACE + status.getReasonPhrase();
    }
}
