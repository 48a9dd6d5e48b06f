/*
 * Maps one StiResultClass to its DTO: it copies the icon and the percentage bounds and converts
 * the two multilingual texts with the converter the caller passes in. It is not an EntityConverter
 * itself; StiTypeConverter calls it and hands over its own mlStringConverter.
 */
package com.dradenor.suite.modules.data.sti.exp;

import com.dradenor.suite.modules.data.exp.IMlStringConverter;
import com.dradenor.suite.modules.data.sti.dto.StiResultClassDto;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;

/**
 * Converter to be used in other converters.
 * 
 * 
 */
public class StiResultClassConverter {

    public StiResultClassDto convertWithMlStringSupport(final StiResultClass entity, final IMlStringConverter mlStringConverter) {
        final StiResultClassDto dto = new StiResultClassDto();
        dto.setClassIcon(entity.getClassIcon());
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));
        dto.setMaxPercentage(entity.getMaxPercentage());
        dto.setMinPercentage(entity.getMinPercentage());
        dto.setText(mlStringConverter.convert(entity.getText()));
        return dto;
    }

}
