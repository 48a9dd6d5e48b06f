/*
 * Builds a new Template entity from an exported template DTO. convert copies translations and
 * boolean flags, then resolves the linked Type and Scorecard. Each exported code is translated
 * through codeRegistry and looked up as a proxy by its new code. Unlike the indicator, scorecard
 * and type converters, it registers no code change for the template itself.
 */
package com.dradenor.suite.modules.data.ris.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.ris.dto.TemplateDto;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;

public class TemplateDtoConverter extends EntityDtoConverter<TemplateDto> {

    @Override
    public Template convert(TemplateDto dto) {
        final Template template = instantiate(Template.class);
        translationFiller.fillTranslations(template.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(template.getDescription(), dto.getDescription());
        template.setActive(dto.isActive());
        template.setAutoStart(dto.isAutoStart());
        template.setAutoRelease(dto.isAutoRelease());
        template.setInitiatorMustBeAsReleaser(dto.isInitiatorMustBeAsReleaser());
        template.setReleasersMayBeAdjusted(dto.isReleasersMayBeAdjusted());
        fillReleaseWithin(template, dto);
        fillType(template, dto.getTypeCode());
        fillScorecard(template, dto.getScorecardCode());
        return template;
    }

    /**
     * A null releaseWithin skips the setter, so the template keeps whatever value instantiate gave
     * it.
     */
    private void fillReleaseWithin(Template template, TemplateDto dto) {
        if (dto.getReleaseWithin() != null) {
            template.setReleaseWithin(dto.getReleaseWithin());
        }
    }

    private void fillScorecard(Template template, String scorecardCode) {
        // The exported scorecard code is translated to the code registered when that scorecard was
        // converted, and the pointer proxy is fetched by the new code.
        final String newScorecardCode = codeRegistry.getRegisteredCode(Scorecard.class, scorecardCode);
        final ScorecardPointer pointer = dependencyProvider.getProxyByCode(ScorecardPointer.class, newScorecardCode);
        template.setScorecardPointer(pointer);
    }

    private void fillType(Template template, String typeCode) {
        // The type code follows the same route, using the mapping recorded by TypeDtoConverter.
        final String newTypeCode = codeRegistry.getRegisteredCode(Type.class, typeCode);
        final Type type = dependencyProvider.getProxyByCode(Type.class, newTypeCode);
        template.setType(type);
    }

}
