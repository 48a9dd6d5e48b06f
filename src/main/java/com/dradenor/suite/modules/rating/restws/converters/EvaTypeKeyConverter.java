package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.restws.dto.EVATypeKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Same mapping as EVATypeBaseKeyConverter but producing the EVATypeKey DTO; keep both in step when
 * fields change.
 */
public class EvaTypeKeyConverter extends AbstractConverter<RatingType, EVATypeKey> {

    /**
     * Convert a domain object into a DTO
     *
     * @param domainObject instance of the domain object
     * @return instance of the data transfer object
     */
    @Override
    public EVATypeKey convert(RatingType domainObject) {
        EVATypeKey result = new EVATypeKey();
        result.setResourceId(domainObject.getId().toString());
        if (domainObject.getName() != null) {
            result.setTitle(domainObject.getName().getTranslation());
        }
        result.setSlmCode(domainObject.getCode());
        // A null change date fails here, so every rating type passed in must carry one.
        result.setLastModified(dateFormat.format(domainObject.getChangeDate()));

        return result;
    }
}
