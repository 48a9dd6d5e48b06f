/*
 * Maps an enum constant to its ordinal as a Long, so the first declared constant becomes 0.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;

public class EnumToIdFacetEntryFunction<T extends Enum> implements Function<T, Long> {

    @Override
    public Long apply(T input) {
        return (long) input.ordinal();
    }

}
