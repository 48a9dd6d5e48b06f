/*
 * Builds a scorecard key-attribute DTO from a questionnaire pointer. It takes the id from the
 * pointer, the title from the linked questionnaire's translated title, and the code from the
 * pointer, which is stored as slmCode.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionnairePointer;
import com.dradenor.suite.modules.sti.restws.dto.StiScorecardKeyAttr;

/**
 * Converter for {@link StiQuestionnairePointer} simplified dto.
 */
public class StiScorecardKeyAttrConverter extends
        AbstractConverter<StiQuestionnairePointer, StiScorecardKeyAttr> {

    @Override
    public StiScorecardKeyAttr convert(final StiQuestionnairePointer domainObject) {
        StiScorecardKeyAttr scorecard = new StiScorecardKeyAttr();
        // A null pointer gives an empty DTO rather than null, so callers always get an object
        // back.
        if (domainObject != null) {
            scorecard.setResourceId(domainObject.getId().toString());
            // The title is set only when both the questionnaire and its title are present. If
            // either is missing, the title stays unset, while the id and code are still filled.
            if (domainObject.getQuestionnaire() != null && domainObject.getQuestionnaire().getTitle() != null) {
                scorecard.setTitle(domainObject.getQuestionnaire().getTitle().getTranslation());
            }
            scorecard.setSlmCode(domainObject.getCode());
        }
        return scorecard;
    }
}
