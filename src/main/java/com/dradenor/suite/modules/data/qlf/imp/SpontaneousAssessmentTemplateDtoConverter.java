/*
 * Builds a new spontaneous assessment template entity from its transfer object. Scalar settings
 * are copied straight across. The inquiry type and questionnaire pointer are references: each DTO
 * code is first mapped through the shared code registry to the code registered for it, and the
 * dependency provider then turns that code into a proxy. Registration of those referenced entities
 * must therefore happen before this conversion runs.
 */
package com.dradenor.suite.modules.data.qlf.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.qlf.dto.SpontaneousAssessmentTemplateDto;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;

public class SpontaneousAssessmentTemplateDtoConverter extends EntityDtoConverter<SpontaneousAssessmentTemplateDto> {

    @Override
    public SpontaneousAssessmentTemplate convert(SpontaneousAssessmentTemplateDto dto) {
        SpontaneousAssessmentTemplate result = instantiate(SpontaneousAssessmentTemplate.class);
        // Records that the DTO's code now stands for the code carried by the freshly instantiated
        // entity, so later registry lookups of this template's code resolve to the new entity.
        codeRegistry.registerCodeChange(SpontaneousAssessmentTemplate.class, dto.getCode(), result.getCode());
        // The name translations are filled into the entity's existing name object rather than
        // replacing it.
        translationFiller.fillTranslations(result.getName(), dto.getName());
        // The type code is mapped through the registry first, so a renamed inquiry type is still
        // found by its DTO-side code.
        result.setType(dependencyProvider.getProxyByCode(QLFInquiryType.class, codeRegistry.getRegisteredCode(QLFInquiryType.class, dto.getTypeCode())));
        result.setQuestionnairePointer(dependencyProvider.getProxyByCode(QLFQuestionnairePointer.class, codeRegistry.getRegisteredCode(QLFQuestionnairePointer.class, dto.getQuestionnaireCode())));
        // From here on, values are copied one to one, with no validation or defaulting.
        result.setActive(dto.isActive());
        result.setAdhocRenewal(dto.getAdhocRenewal());
        result.setAutoReleaseMaxScore(dto.getAutoReleaseMaxScore());
        result.setAutoReleaseMinScore(dto.getAutoReleaseMinScore());
        result.setAutoStartStrategy(dto.getAutoStartStrategy());
        result.setAutoReleaseStrategy(dto.getAutoReleaseStrategy());
        result.setEndCondition(dto.getEndCondition());
        result.setReleasersMayBeAdjusted(dto.isReleasersMayBeAdjusted());
        result.setRespondInternalPeriod(dto.getRespondInternalPeriod());
        result.setGenerationPeriod(dto.getGenerationPeriod());
        result.setInitiatePeriod(dto.getInitiatePeriod());
        result.setReleasePeriod(dto.getReleasePeriod());
        result.setRespondPeriod(dto.getRespondPeriod());
        result.setTransferRule(dto.getTransferRule());
        result.setInitiatorMustBeAsReleaser(dto.isInitiatorMustBeAsReleaser());
        result.setExpirationStrategy(dto.getExpirationStrategy());
        result.setNumberOfEvaluations(dto.getNumberOfEvaluations());
        return result;
    }
}
