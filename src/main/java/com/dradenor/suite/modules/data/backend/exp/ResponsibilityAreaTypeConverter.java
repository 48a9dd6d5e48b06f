/*
 * Converts a responsibility area type to its DTO: the title goes through the multilingual string
 * converter, and the two flags and four Multiplicity values are copied directly.
 */
package com.dradenor.suite.modules.data.backend.exp;

import com.dradenor.suite.modules.data.backend.dto.ResponsibilityAreaTypeDto;
import com.dradenor.suite.modules.data.exp.IEntityConverter;
import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;

/**
 * Converts Responsibility Area type to corresponding DTO.
 * 
 */
class ResponsibilityAreaTypeConverter implements IEntityConverter<ResponsibilityAreaType> {

    /**
     * Must be set through setMlStringConverter before convert is called, or the title conversion
     * throws NullPointerException.
     */
    private IMlStringConverter mlStringConverter;

    @Override
    public ResponsibilityAreaTypeDto convert(final ResponsibilityAreaType type) {
        final ResponsibilityAreaTypeDto dto = new ResponsibilityAreaTypeDto();

        // The title is the only field that is converted; every other field is copied as is.
        dto.setTitle(mlStringConverter.convert(type.getTitle()));
        dto.setActive(type.isActive());
        dto.setRestrictedUse(type.isRestrictedUse());
        dto.setMultiSupplierType(type.getMultiSupplierType());
        dto.setMultiOrganizationType(type.getMultiOrganizationType());
        dto.setMultiRegionType(type.getMultiRegionType());
        dto.setMultiCategoryType(type.getMultiCategoryType());

        return dto;
    }

    public void setMlStringConverter(final IMlStringConverter mlStringConverter) {
        this.mlStringConverter = mlStringConverter;
    }
}
