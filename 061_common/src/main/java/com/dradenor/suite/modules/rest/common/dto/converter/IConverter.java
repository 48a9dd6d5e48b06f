package com.dradenor.suite.modules.rest.common.dto.converter;

/**
 * Converts a domain object into its REST DTO.
 */
public interface IConverter<S, T> {

    T convert(S source);
}
