/*
 * Imports an EvaluationTemplate. Translations and scalar settings are copied from the DTO. The
 * rating type and criteria set are linked by translating their DTO codes through codeRegistry and
 * fetching proxies from dependencyProvider. It mirrors TemplateConverter, whose typeCode and
 * criteriaSetCode fields feed fillType and fillCriteriaSet.
 */
package com.dradenor.suite.modules.data.rating.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.rating.dto.TemplateDto;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

class TemplateDtoConverter extends EntityDtoConverter<TemplateDto> {

    @Override
    public EvaluationTemplate convert(TemplateDto dto) {
        EvaluationTemplate template = instantiate(EvaluationTemplate.class);
        translationFiller.fillTranslations(template.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(template.getDescription(), dto.getDescription());
        fillType(template, dto);
        fillCriteriaSet(template, dto);
        template.setStatus(dto.getStatus());
        template.setActive(dto.getActive());
        template.setAutoRelease(dto.getAutoRelease());
        template.setAutomaticStart(dto.getAutomaticStart());
        template.setConfidential(dto.getConfidential());
        template.setPeriodUnitTimePeriod(dto.getPeriodInterval());
        template.setCreateIntervalTimePeriod(dto.getCreateInterval());
        template.setReleaseIntervalTimePeriod(dto.getReleaseInterval());
        template.setEvaluationIntervalTimePeriod(dto.getEvaluationInterval());
        template.setCoordinationIntervalTimePeriod(dto.getCoordinationInterval());
        template.setAdjustReleaserParticipant(dto.getAdjustReleaserParticipant());
        template.setInitiatorAsReleaser(dto.getInitiatorAsReleaser());
        return template;
    }

    /**
     * Uses the RatingType.class registry entry that RatingTypeDtoConverter records, so the DTO's
     * typeCode becomes the code of the imported type before the proxy lookup.
     */
    private void fillType(EvaluationTemplate template, TemplateDto dto) {
        String typeCode = codeRegistry.getRegisteredCode(RatingType.class, dto.getTypeCode());
        RatingType type = dependencyProvider.getProxyByCode(RatingType.class, typeCode);
        template.setType(type);
    }

    /**
     * Uses the QuestionnairePointer.class entry recorded by CriteriaSetDtoConverter. The template
     * keeps only the pointer, not the criteria set itself.
     */
    private void fillCriteriaSet(EvaluationTemplate template, TemplateDto dto) {
        String scorecardCode = codeRegistry.getRegisteredCode(QuestionnairePointer.class, dto.getCriteriaSetCode());
        QuestionnairePointer scorecard = dependencyProvider.getProxyByCode(QuestionnairePointer.class, scorecardCode);
        template.setQuestionnairePointer(scorecard);
    }
}
