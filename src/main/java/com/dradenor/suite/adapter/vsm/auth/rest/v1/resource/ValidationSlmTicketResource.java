package com.dradenor.suite.adapter.vsm.auth.rest.v1.resource;

import com.dradenor.suite.adapter.vsm.auth.SimpleTokenService;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

@Path("/")

@Configurable("validationSlmTicketResourceV1")
public class ValidationSlmTicketResource {

    private SimpleTokenService tokenService;
    private String ticketPrefix;

    private static String FAILED_RESPONSE_BODY_TEXT = "UNAUTHENTICATED";

    @GET
    @Produces({MediaType.TEXT_PLAIN})
    @Path("/validateslmticket")
    public Response validateSLMTicket(@HeaderParam("Authorization")String slmTicket) {

        // Looking a ticket up consumes it, so a second validation of the same ticket fails.
        String userName = tokenService.getUserNameByToken(getTicketValue(slmTicket));
        if (userName != null) {
            return Response.ok(userName).build();
        }
        // A failed lookup still answers 200, telling callers apart only by the UNAUTHENTICATED
        // body.
        return Response.ok(FAILED_RESPONSE_BODY_TEXT).build();
    }

    @GET
    @Produces({MediaType.TEXT_PLAIN})
    @Path("/ping")
    public Response emptyResponse() {
        // Answers 204 with no body so callers can check that the service is reachable.
        return Response.noContent().build();
    }

    // Takes the part after the configured prefix; empty if the header does not split into exactly two parts.
    private String getTicketValue(String slmTicket) {
        String ticketValue = "";
        // split takes the prefix as a regex, so special characters in it act as pattern syntax; a
        // missing header gives an empty value.
        if (slmTicket != null && slmTicket.split(ticketPrefix).length == 2) {
            ticketValue = slmTicket.split(ticketPrefix)[1];
        }
        return ticketValue.trim();
    }

    @Required
    public void setTokenService(SimpleTokenService tokenService) {
        this.tokenService = tokenService;
    }

    /**
     * The prefix must be set before any request, or getTicketValue fails on null.
     */
    @Required
    public void setTicketPrefix(String ticketPrefix) {
        this.ticketPrefix = ticketPrefix;
    }
}
