/*
 * Maps a domain StiTemplate to a StiTemplateDto: it copies the code, the active and auto-start
 * flags and the multilingual texts, and reduces the linked questionnaire and type to their codes.
 * Unlike the criterion and scorecard converters, it reads the code from the entity directly, not
 * from a history pointer.
 */
package com.dradenor.suite.modules.data.sti.exp;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.sti.dto.StiTemplateDto;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

/**
 * Converter for data exchange.
 * 
 * 
 */
public class StiTemplateConverter extends EntityConverter<StiTemplate> {

    @Override
    public EntityDto convert(final StiTemplate entity) {
        final StiTemplateDto dto = new StiTemplateDto();
        dto.setCode(entity.getCode());
        dto.setActive(entity.isActive());
        dto.setAutoStart(entity.isAutoStart());
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setQuestionnaireCode(entity.getQuestionnairePointer().getCode());
        dto.setTypeCode(entity.getType().getCode());
        return dto;
    }
}
