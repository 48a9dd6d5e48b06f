package com.dradenor.suite.messaging.conversion;

/**
 * Interface for mapping an object from source to target.
 */

public interface IMapper {

    /**
     * Map(copy) the {@code source} bean into a new instance of {@code resultType}. {@code resultType} has
     * to provide a non-argument constructor.
     * 
     * @param <T>
     *            The type of bean to return
     * @param source
     *            The source object to map from (not null)
     * @param resultType
     *            The type of the result object to map to
     * @return the mapped object
     */
    <T> T map(Object source, Class<T> resultType);

    <T> T map(Object sourceObject, T destinationObject);

}
