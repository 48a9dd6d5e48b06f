/*
 * Builds a simple scorecard DTO, holding the scorecard's id as a string and its translated title.
 */
package com.dradenor.suite.modules.sti.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.restws.dto.StiScorecardSimple;

/**
 * Converter for {@link StiScorecard} simplified dto.
 */
public class StiScorecardSimpleConverter extends
        AbstractConverter<StiScorecard, StiScorecardSimple> {

    @Override
    public StiScorecardSimple convert(final StiScorecard domainObject) {
        StiScorecardSimple scorecard = new StiScorecardSimple();
        scorecard.setResourceId(domainObject.getId().toString());
        // A missing title leaves the DTO title unset. The id is converted without a null check, so
        // it must be present.
        if (domainObject.getTitle() != null) {
            scorecard.setTitle(domainObject.getTitle().getTranslation());
        }
        return scorecard;
    }
}
