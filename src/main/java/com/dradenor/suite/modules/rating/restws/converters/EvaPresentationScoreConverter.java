package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.process.rating.PresentationScore;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Renders a presentation score as a string without the percentage sign, or null when there is
 * nothing to render.
 */
public class EvaPresentationScoreConverter extends AbstractConverter<PresentationScore, String> {

    /**
     * Convert a domain object into a DTO
     *
     * @param presentationScore instance of the domain object
     * @return instance of the data transfer object
     */
    @Override
    public String convert(final PresentationScore presentationScore) {
        String value = null;

        // Both a null score object and a null inner score yield null instead of an empty string.
        if (presentationScore != null && presentationScore.getPresentationScore() != null) {
            value = PresentationScoreUtil.getPresentationScoreWithoutPercentage(presentationScore);
        }

        return value;
    }
}
