package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Exposes an icon only by its name.
 */
public class RatingClassIconConverter extends AbstractConverter<RatingClassIcon, String> {

    /**
     * Convert a domain object into a DTO
     *
     * @param domainObject instance of the domain object
     * @return instance of the data transfer object
     */
    @Override
    public String convert(RatingClassIcon domainObject) {

        return domainObject.getName();
    }
}
