/*
 * Serves GET /v1/branding as JSON and returns whatever BrandingRestService.getBranding() yields,
 * with status 200. It is marked @Configurable so Spring can inject the service into instances it
 * did not create.
 */
package com.dradenor.suite.modules.rest.v1.resource;

import com.dradenor.suite.modules.rest.v1.resource.service.BrandingRestService;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Path("/v1/branding")
@Configurable
public class BrandingResource {

    @Autowired
    private BrandingRestService brandingRestService;

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    public Response getBrandingInfo() {
        return Response.ok(brandingRestService.getBranding()).build();
    }

}
