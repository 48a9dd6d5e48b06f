/*
 * Serves region master data under /v1/regions: it inherits the search, count and children
 * endpoints from the abstract resource and adds a GET by ID that loads one RegionDto through the
 * injected rest service.
 */
package com.dradenor.suite.modules.rest.v1.resource.md;

import com.dradenor.suite.modules.rest.v1.resource.md.dto.RegionDto;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Region REST entity resource V1.
 */
@Configurable("regionResourceV1")
@Path("/v1/regions")
public class RegionResource extends AbstractMasterDataEntityResource<RegionDto> {
    
    /**
     * Load region.
     *
     * @return region DTO.
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response loadById(@PathParam("id") Long id) {
        // Perform loading of record by ID
        RegionDto result = getRestService().load(id);
        // The loaded DTO is sent with status 200 as JSON, as the @Produces annotation sets.
        return Response.ok(result).build();
    }
    
}
