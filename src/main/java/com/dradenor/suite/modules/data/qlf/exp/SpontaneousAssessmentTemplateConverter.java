/*
 * Flattens a spontaneous assessment template into its export DTO. Scalar settings are copied as
 * they are, including the auto-release score bounds, start, release and expiration strategies,
 * periods and evaluation count. The name goes through the inherited multilingual string converter.
 * The related type and questionnaire are exported only by their codes.
 */
package com.dradenor.suite.modules.data.qlf.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.qlf.dto.SpontaneousAssessmentTemplateDto;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

public class SpontaneousAssessmentTemplateConverter extends EntityConverter<SpontaneousAssessmentTemplate> {

    @Override
    public SpontaneousAssessmentTemplateDto convert(SpontaneousAssessmentTemplate dm) {
        SpontaneousAssessmentTemplateDto dto = new SpontaneousAssessmentTemplateDto();
        dto.setCode(dm.getCode());
        dto.setName(mlStringConverter.convert(dm.getName()));
        dto.setActive(dm.isActive());
        dto.setAdhocRenewal(dm.getAdhocRenewal());
        dto.setAutoReleaseMaxScore(dm.getAutoReleaseMaxScore());
        dto.setAutoReleaseMinScore(dm.getAutoReleaseMinScore());
        // Start and release are exported as strategies, whereas the registration template
        // converter exports enable and use flags for them instead.
        dto.setAutoStartStrategy(dm.getAutoStartStrategy());
        dto.setAutoReleaseStrategy(dm.getAutoReleaseStrategy());
        // The type and the questionnaire pointer are both dereferenced without a null check, so a
        // template must have both.
        dto.setTypeCode(dm.getType().getCode());
        dto.setEndCondition(dm.getEndCondition());
        dto.setQuestionnaireCode(dm.getQuestionnairePointer().getCode());
        dto.setReleasersMayBeAdjusted(dm.isReleasersMayBeAdjusted());
        dto.setRespondInternalPeriod(dm.getRespondInternalPeriod());
        dto.setGenerationPeriod(dm.getGenerationPeriod());
        dto.setInitiatePeriod(dm.getInitiatePeriod());
        dto.setReleasePeriod(dm.getReleasePeriod());
        dto.setRespondPeriod(dm.getRespondPeriod());
        dto.setTransferRule(dm.getTransferRule());
        dto.setInitiatorMustBeAsReleaser(dm.isInitiatorMustBeAsReleaser());
        dto.setExpirationStrategy(dm.getExpirationStrategy());
        dto.setNumberOfEvaluations(dm.getNumberOfEvaluations());

        return dto;
    }

}
