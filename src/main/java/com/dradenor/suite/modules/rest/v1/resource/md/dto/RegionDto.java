/*
 * Master data DTO for a region, passing id, title and code to MasterDataDto.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

public class RegionDto extends MasterDataDto {
    
    public RegionDto(Long id, MLStringDto title, String code) {
        super(id, title, code);
    }

}
