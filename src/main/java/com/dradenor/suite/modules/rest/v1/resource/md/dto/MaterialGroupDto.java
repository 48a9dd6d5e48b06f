/*
 * Master data DTO for a material group, built from an id, a multilanguage title and a code.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

public class MaterialGroupDto extends MasterDataDto {
    
    public MaterialGroupDto(Long id, MLStringDto title, String code) {
        super(id, title, code);
    }

}
