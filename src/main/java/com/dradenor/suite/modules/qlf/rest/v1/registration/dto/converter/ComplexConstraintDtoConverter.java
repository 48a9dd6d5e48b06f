package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ComplexConstraintDto;

import org.springframework.beans.factory.annotation.Required;

/**
 * This class converts a complex type to a complex constraint DTO.
 */
class ComplexConstraintDtoConverter {

    /**
     * Converter to produce constituent DTOs.
     */
    private ConstituentDtoConverter constituentConverter;

    /**
     * Converts the given complex type to a complex constraint DTO.
     *
     * @param complexType The domain object to convert.
     * @return The converted complex constraint DTO.
     */
    ComplexConstraintDto convert(ComplexType complexType) {
        ComplexConstraintDto dto = new ComplexConstraintDto();
        // Constituents keep the sorted order of the complex type; an empty type gives an empty
        // constituent list.
        for (Constituent constituent : complexType.getSortedConstituents()) {
            // One constituent DTO per domain constituent; the constituent converter must be
            // injected first.
            dto.getConstituents().add(constituentConverter.convert(constituent));
        }
        return dto;
    }

    /**
     * Setter method for the constituent converter which should be called once by Spring framework only.
     *
     * @param constituentConverter The constituent converter to be injected.
     */
    @Required
    public void setConstituentConverter(ConstituentDtoConverter constituentConverter) {
        this.constituentConverter = constituentConverter;
    }
}
