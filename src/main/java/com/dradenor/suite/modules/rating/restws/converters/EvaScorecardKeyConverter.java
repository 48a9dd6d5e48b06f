/*
 * Turns a questionnaire pointer into a scorecard key DTO holding its id, code, translated title
 * and formatted change date. A null pointer gives back an empty DTO, not null.
 */
package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.restws.dto.EVAScorecardKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

public class EvaScorecardKeyConverter extends AbstractConverter<QuestionnairePointer, EVAScorecardKey> {
    /**
     * Convert a domain object into a DTO
     *
     * @param domainObject instance of the domain object
     * @return instance of the data transfer object
     */
    @Override
    public EVAScorecardKey convert(QuestionnairePointer domainObject) {
        EVAScorecardKey result = new EVAScorecardKey();
        // Because null input is accepted, callers always get a key object back, with no fields set
        // in the null case.
        if (domainObject != null) {
            result.setResourceId(domainObject.getId().toString());
            // The title stays unset when either the questionnaire or its title is missing, while
            // id, code and date are still filled.
            if (domainObject.getQuestionnaire() != null && domainObject.getQuestionnaire().getTitle() != null) {
                result.setTitle(domainObject.getQuestionnaire().getTitle().getTranslation());
            }
            result.setSlmCode(domainObject.getCode());

            // Formats with the dateFormat inherited from AbstractConverter; the change date is
            // passed to it as is.
            result.setLastModified(dateFormat.format(domainObject.getChangeDate()));
        }

        return result;
    }
}
