/*
 * Exposes translations under /v1/translations: a JSON map per part and language code, a single key
 * by code, a POST that updates a key from a JSON TranslationKeyDto, and a paged listing. Every
 * call delegates to TranslationRestService.
 */
package com.dradenor.suite.modules.rest.v1.resource;

import com.dradenor.suite.modules.rest.v1.resource.dto.TranslationKeyDto;
import com.dradenor.suite.modules.rest.v1.resource.service.TranslationRestService;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Path("/v1/translations")
@Configurable
public class TranslationResource {

    @Autowired
    private TranslationRestService translationRestService;

    @GET
    @Path("/{part}/{language}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getTranslations(@PathParam("part") String part, @PathParam("language") String languageCode) {
        Map translations = translationRestService.getTranslations(part, languageCode);
        // Only a null map from the service becomes a 404; an empty map still returns 200.
        if (translations == null) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        return Response.ok(translations).build();
    }

    @GET
    @Path("/{code}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getTranslation(@PathParam("code") String code) {
        return Response.ok(translationRestService.getTranslationKey(code)).build();
    }

    @POST
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    public Response updateTranslation(TranslationKeyDto translationKeyDto) {
        translationRestService.updateTranslationKey(translationKeyDto);
        return Response.ok().build();
    }

    @GET
    @Path("/datasource/{offset}/{count}")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getData(@PathParam("offset") Integer offset, @PathParam("count") Integer count) {
        return Response.ok(translationRestService.getTranslations(offset, count)).build();
    }

}
