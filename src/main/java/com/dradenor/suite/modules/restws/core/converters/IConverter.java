package com.dradenor.suite.modules.restws.core.converters;

/**
 * Converts a domain object into a rest object.
 *
 * @param <DO> domain object class
 * @param <RO> rest object class
 */
public interface IConverter<DO, RO> {

    /**
     * Receives the domain object as read from the data source row.
     */
    RO convert(DO domainObject);
}
