/*
 * Maps a MaterialGroup to a MaterialGroupDto that carries its id, its name as an MLStringDto
 * title, and its code.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.converter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.MaterialGroupDto;

/**
 * Converter for {@link MaterialGroup}.
 */
public class MaterialGroupDtoConverter implements IConverter<MaterialGroup, MaterialGroupDto> {

    @Override
    public MaterialGroupDto convert(MaterialGroup object) {
        // Guava's checkNotNull throws NullPointerException, so the group and each of id, name and
        // code must be non-null before the DTO is built.
        Preconditions.checkNotNull(object);
        Preconditions.checkNotNull(object.getId());
        Preconditions.checkNotNull(object.getName());
        Preconditions.checkNotNull(object.getCode());
        // The name must be an IMultilanguageString for this cast.
        return new MaterialGroupDto(object.getId(), new MLStringDto((IMultilanguageString) object.getName()),
                object.getCode());
    }

}
