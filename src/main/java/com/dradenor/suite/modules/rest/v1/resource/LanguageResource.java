/*
 * Serves GET /v1/languages/{module} as JSON. It asks LanguageRestService for that module's
 * languages and turns an absent result into a 404.
 */
package com.dradenor.suite.modules.rest.v1.resource;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.rest.v1.resource.service.LanguageRestService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Path("/v1/languages")
@Configurable
public class LanguageResource {

    @Autowired
    private LanguageRestService languageRestService;

    @GET
    @Path("/{module}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getLanguages(@PathParam("module") String module) {
        // The raw Guava Optional tells "nothing found" apart from a value. For example,
        // /v1/languages/x with nothing found gets a 404 with an empty body, and otherwise the call
        // gets a 200 with the unwrapped value.
        Optional languages = languageRestService.getLanguages(module);
        if (!languages.isPresent()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return Response.ok(languages.get()).build();
    }

}
