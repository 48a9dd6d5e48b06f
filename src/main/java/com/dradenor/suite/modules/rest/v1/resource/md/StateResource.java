package com.dradenor.suite.modules.rest.v1.resource.md;

import com.dradenor.suite.modules.rest.v1.resource.md.dto.RegionDto;

import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * State REST entity resource V1.
 */
@Configurable("stateResourceV1")
@Path("/v1/states")
public class StateResource extends AbstractMasterDataEntityResource<RegionDto> {
    
}
