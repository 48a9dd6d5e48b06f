/*
 * Exports an EvaluationTemplate into a flat TemplateDto. Scalar settings and interval periods are
 * copied directly, and title and description go through the inherited mlStringConverter. The
 * linked type and criteria set are replaced by their codes, so the DTO holds no entity references.
 */
package com.dradenor.suite.modules.data.rating.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.rating.dto.TemplateDto;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

class TemplateConverter extends EntityConverter<EvaluationTemplate> {

    @Override
    public TemplateDto convert(EvaluationTemplate t) {
        TemplateDto dto = new TemplateDto();
        dto.setCode(t.getCode());
        dto.setStatus(t.getStatus());
        dto.setActive(t.getActive());
        dto.setAutoRelease(t.isAutoRelease());
        // Only the type's code is kept, and a template without a type fails here with a
        // NullPointerException.
        dto.setTypeCode(t.getType().getCode());
        dto.setCriteriaSetCode(getCriteriaSetCode(t));
        dto.setTitle(mlStringConverter.convert(t.getTitle()));
        dto.setDescription(mlStringConverter.convert(t.getDescription()));
        dto.setAutomaticStart(t.getAutomaticStart());
        dto.setPeriodInterval(t.getPeriodUnitTimePeriod());
        dto.setCreateInterval(t.getCreateIntervalTimePeriod());
        dto.setReleaseInterval(t.getReleaseIntervalTimePeriod());
        dto.setEvaluationInterval(t.getEvaluationIntervalTimePeriod());
        dto.setCoordinationInterval(t.getCoordinationIntervalTimePeriod());
        dto.setAdjustReleaserParticipant(t.isAdjustReleaserParticipant());
        dto.setInitiatorAsReleaser(t.getInitiatorAsReleaser());
        return dto;
    }

    /**
     * Takes the code from the criteria set's history pointer rather than from the set itself,
     * which is the same code CriteriaSetDtoConverter registers on import. The template must have a
     * criteria set, or this throws a NullPointerException.
     */
    private String getCriteriaSetCode(EvaluationTemplate entity) {
        CriteriaSet s = entity.getCriteriaSet();
        return s.getHistoryDescription().getHistorizableObjectPointer().getCode();
    }
}
