package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeBaseKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Builds the base key of a rating type: identifier, optional title, code and last-modified stamp.
 */
public class EVATypeBaseKeyConverter extends AbstractConverter<RatingType, EVATypeBaseKey> {

    /**
     * Convert a domain object into a DTO
     *
     * @param domainObject instance of the domain object
     * @return instance of the data transfer object
     */
    @Override
    public EVATypeBaseKey convert(RatingType domainObject) {
        EVATypeBaseKey result = new EVATypeBaseKey();
        result.setResourceId(domainObject.getId().toString());
        if (domainObject.getName() != null) {
            // The title is left unset when the type has no name; the other fields still require a
            // non-null id and change date.
            result.setTitle(domainObject.getName().getTranslation());
        }
        result.setSlmCode(domainObject.getCode());

        // Uses the date format inherited from AbstractConverter, so every key shares one timestamp
        // layout.
        result.setLastModified(dateFormat.format(domainObject.getChangeDate()));

        return result;
    }
}
