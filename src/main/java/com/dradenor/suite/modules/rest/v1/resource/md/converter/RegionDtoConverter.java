/*
 * Maps a Region to a RegionDto with its id, its name wrapped as an MLStringDto title, and its
 * code.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.converter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;
import com.dradenor.suite.modules.rest.v1.resource.md.dto.RegionDto;

/**
 * Converter for {@link Region}.
 */
public class RegionDtoConverter implements IConverter<Region, RegionDto> {
    
    @Override
    public RegionDto convert(Region object) {
        // A null region, id, name or code throws NullPointerException from Guava's checkNotNull
        // before any DTO is built.
        Preconditions.checkNotNull(object);
        Preconditions.checkNotNull(object.getId());
        Preconditions.checkNotNull(object.getName());
        Preconditions.checkNotNull(object.getCode());
        // The name must be an IMultilanguageString for this cast.
        return new RegionDto(object.getId(), new MLStringDto((IMultilanguageString) object.getName()), object.getCode());
    }

}
