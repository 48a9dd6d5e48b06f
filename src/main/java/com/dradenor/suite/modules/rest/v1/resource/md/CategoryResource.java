package com.dradenor.suite.modules.rest.v1.resource.md;

import com.dradenor.suite.modules.rest.v1.resource.md.dto.MaterialGroupDto;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Material category REST entity resource V1.
 */
@Configurable("categoryResourceV1")
@Path("/v1/categories")
public class CategoryResource extends AbstractMasterDataEntityResource<MaterialGroupDto> {
    
    /**
     * Load material category.
     *
     * @return material category DTO.
     */
    @GET
    @Path("/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response loadById(@PathParam("id") Long id) {
        // Perform loading of record by ID
        MaterialGroupDto result = getRestService().load(id);
        // The service result is wrapped as-is; any null or missing-record handling happens in the
        // service or the JAX-RS layer.
        return Response.ok(result).build();
    }
    
}
