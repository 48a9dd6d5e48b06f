/*
 * JAX-RS resource that serves self-registration over HTTP. Its two GET start endpoints, one with a
 * template code and one without, lead to a single private method that returns the handler's
 * registration DTO as JSON. A POST of an answer sheet finishes the registration, and a GET fetches
 * a template attachment as a binary download. The resource keeps no state except its three
 * handlers, which Spring sets through the required setters.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import static com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil.getAttachmentHeader;
import static javax.ws.rs.core.HttpHeaders.CONTENT_LENGTH;
import static javax.ws.rs.core.Response.ok;
import static javax.ws.rs.core.Response.status;
import static javax.ws.rs.core.Response.Status.CREATED;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerSheetDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RegistrationDto;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

@Path("/v1/registration")
@Configurable("qlfSelfRegistrationResourceV1")
public class SelfRegistrationResource {

    private StartRegistrationHandler startRegistrationHandler;

    private FinishRegistrationHandler finishRegistrationHandler;

    private AttachmentHandler attachmentHandler;

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response startRegistration() {
        // An absent code lets the start handler fall back to the default template.
        return startRegistration(Optional.<String>absent());
    }

    @GET
    @Path("/{templateCode}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response startRegistration(@PathParam("templateCode") String templateCode) {
        // The path segment picks the template, so "/v1/registration/ABC" asks for the template
        // with code ABC.
        return startRegistration(Optional.of(templateCode));
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    public Response finishRegistration(AnswerSheetDto answerSheet) {
        // Any exception from the handler reaches the JAX-RS runtime before a status is built.
        finishRegistrationHandler.handle(answerSheet);
        // The 201 response has no body and no Location header.
        return status(CREATED).build();
    }

    @GET
    @Path("/{templateCode}/attachments/{identity}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public Response getAttachment(@Context HttpHeaders requestHeaders, @PathParam("templateCode") String templateCode, @PathParam("identity") String attachmentIdentity) {
        // The handler resolves the attachment within the given template, and the response streams
        // its content.
        AttachmentData data = attachmentHandler.handle(templateCode, attachmentIdentity);
        String userAgent = getUserAgentHeader(requestHeaders);
        // The Content-Disposition value is built from the file name and the User-Agent, which may
        // be null when the client sent none.
        return ok(data.getStream())
                .header("Content-Disposition", getAttachmentHeader(userAgent, data.getFileName()))
                .header(CONTENT_LENGTH, data.getFileSize())
                .build();
    }

    /**
     * Returns the first User-Agent value, or null when the header is missing or has no values.
     */
    private String getUserAgentHeader(@Context HttpHeaders requestHeaders) {
        List<String> agentHeader = requestHeaders.getRequestHeader("User-Agent");
        return CollectionUtils.isNotEmpty(agentHeader) ? agentHeader.get(0) : null;
    }

    /**
     * Both public start endpoints come here, so every start response is a 200 carrying the
     * handler's DTO.
     */
    private Response startRegistration(Optional<String> templateCode) {
        RegistrationDto dto = startRegistrationHandler.handle(templateCode);
        return ok(dto).build();
    }

    @Required
    public void setStartRegistrationHandler(StartRegistrationHandler startRegistrationHandler) {
        this.startRegistrationHandler = startRegistrationHandler;
    }

    @Required
    public void setFinishRegistrationHandler(FinishRegistrationHandler finishRegistrationHandler) {
        this.finishRegistrationHandler = finishRegistrationHandler;
    }

    @Required
    public void setAttachmentHandler(AttachmentHandler attachmentHandler) {
        this.attachmentHandler = attachmentHandler;
    }
}
