/*
 * Converts an imported template DTO into a new StiTemplate, copying translations and flags, then
 * linking it to its scorecard and type. Both links translate the DTO's imported code through the
 * shared code registry and fetch a proxy by the new code, so the referenced scorecard and type
 * must have been converted first. No code change is registered for the template itself.
 */
package com.dradenor.suite.modules.data.sti.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.sti.dto.StiTemplateDto;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;

public class StiTemplateDtoConverter extends EntityDtoConverter<StiTemplateDto> {

    @Override
    public StiTemplate convert(StiTemplateDto source) {
        StiTemplate result = instantiate(StiTemplate.class);
        translationFiller.fillTranslations(result.getTitle(), source.getTitle());
        translationFiller.fillTranslations(result.getDescription(), source.getDescription());
        result.setActive(source.isActive());
        result.setAutoStart(source.isAutoStart());
        // Both lookups only read the registry, so their order relative to each other does not
        // matter.
        fillScorecard(result, source);
        fillType(result, source);
        return result;
    }

    private void fillType(StiTemplate result, StiTemplateDto source) {
        String oldCode = source.getTypeCode();
        // The key StiType matches the registration made in StiTypeDtoConverter.
        String newCode = codeRegistry.getRegisteredCode(StiType.class, oldCode);
        StiType type = dependencyProvider.getProxyByCode(StiType.class, newCode);
        result.setType(type);
    }

    private void fillScorecard(StiTemplate result, StiTemplateDto source) {
        String oldCode = source.getQuestionnaireCode();
        // The registry key is StiScorecard, matching what StiScorecardDtoConverter registers,
        // while the proxy is requested as StiQuestionnairePointer under that same new code.
        String newCode = codeRegistry.getRegisteredCode(StiScorecard.class, oldCode);
        StiQuestionnairePointer pointer = dependencyProvider.getProxyByCode(StiQuestionnairePointer.class, newCode);
        result.setQuestionnairePointer(pointer);
    }
}
