package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.restws.dto.EVAClassKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Builds a class key from the class text and identifier only.
 */
public class EvaClassKeyConverter extends AbstractConverter<RatingClass, EVAClassKey> {

    /**
     * Convert a domain object into a DTO
     *
     * @param domainObject instance of the domain object
     * @return instance of the data transfer object
     */
    @Override
    public EVAClassKey convert(final RatingClass domainObject) {
        final EVAClassKey classKey = new EVAClassKey();

        // Unlike the type converters, there is no null check on the text; a class without text
        // throws NullPointerException.
        classKey.setTitle(domainObject.getText().getTranslation());
        classKey.setResourceId(domainObject.getId().toString());

        return classKey;
    }
}
