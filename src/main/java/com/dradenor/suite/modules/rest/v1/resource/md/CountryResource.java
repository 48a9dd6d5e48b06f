package com.dradenor.suite.modules.rest.v1.resource.md;

import com.dradenor.suite.modules.rest.v1.resource.md.dto.RegionDto;

import javax.ws.rs.Path;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Country REST entity resource V1.
 */
@Configurable("countryResourceV1")
@Path("/v1/countries")
public class CountryResource extends AbstractMasterDataEntityResource<RegionDto> {
    
}
