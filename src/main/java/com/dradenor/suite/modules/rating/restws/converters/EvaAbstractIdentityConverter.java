package com.dradenor.suite.modules.rating.restws.converters;

import com.dradenor.suite.modules.restws.core.converters.IConverter;

/**
 * Passes objects through unchanged, for places that need an IConverter but no conversion.
 */
public class EvaAbstractIdentityConverter<T> implements IConverter<T, T> {

    /**
     * Convert a domain object into a DTO
     *
     * @param domainObject instance of the domain object
     * @return instance of the data transfer object
     */
    public T convert(T domainObject) {
        // Returns the same instance, so changes by the caller affect the source object too.
        return domainObject;
    }
}
