/*
 * Rebuilds a ClaTemplate from its imported DTO. It copies texts and flags and links the template
 * to an existing scorecard and type, found by their old codes through the code registry. Unlike
 * the other converters, it registers no code change of its own.
 */
package com.dradenor.suite.modules.data.cla.imp;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecardPointer;
import com.dradenor.suite.modules.data.cla.dto.ClaTemplateDto;
import com.dradenor.suite.modules.data.imp.EntityDtoConverter;

public class ClaTemplateDtoConverter extends EntityDtoConverter<ClaTemplateDto> {

    @Override
    public ClaTemplate convert(ClaTemplateDto dto) {
        ClaTemplate template = instantiate(ClaTemplate.class);
        translationFiller.fillTranslations(template.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(template.getDescription(), dto.getDescription());
        template.setActive(dto.isActive());
        template.setAutoStart(dto.isAutoStart());
        fillScorecard(template, dto);
        fillType(template, dto);
        return template;
    }

    private void fillType(ClaTemplate template, ClaTemplateDto dto) {
        // The type code is always looked up, so the type's DTO must have been converted first to
        // register its new code.
        String newCode = codeRegistry.getRegisteredCode(ClaType.class, dto.getTypeCode());
        ClaType type = dependencyProvider.getProxyByCode(ClaType.class, newCode);
        template.setType(type);
    }

    private void fillScorecard(ClaTemplate template, ClaTemplateDto dto) {
        // A template without a scorecard keeps no scorecard pointer; only a present code is
        // translated.
        if (dto.getScorecardCode() == null) {
            return;
        }
        String newCode = codeRegistry.getRegisteredCode(ClaScorecard.class, dto.getScorecardCode());
        ClaScorecardPointer pointer = dependencyProvider.getProxyByCode(ClaScorecardPointer.class, newCode);
        template.setScorecardPointer(pointer);
    }
}
