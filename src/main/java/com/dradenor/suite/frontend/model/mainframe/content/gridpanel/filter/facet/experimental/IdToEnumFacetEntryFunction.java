/*
 * Maps a Long id to the enum constant whose ordinal equals it. For example, 2 gives the third
 * constant.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;

public class IdToEnumFacetEntryFunction<T extends Enum> implements Function<Long, T> {

    private final Class<T> clazz;

    public IdToEnumFacetEntryFunction(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T apply(Long input) {

        // An id outside the constant range fails the array access. Any exception becomes an
        // IllegalArgumentException naming the enum and ordinal.
        try {
            return clazz.getEnumConstants()[input.intValue()];
        } catch (Exception e) {
            throw new IllegalArgumentException(String
                    .format("There isn't such element in enumeration %s with ordinal %d", clazz.getSimpleName(),
                            input.intValue()));
        }

    }
}
