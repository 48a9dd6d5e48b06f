/*
 * Variant for rows whose first column holds a TimeStatus constant name as a String; valueOf throws
 * IllegalArgumentException for any other string, so the query must return exact constant names.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;

public class TimeStatusEnumToFacetEntryTransformer extends SimpleEnumToFacetEntryTransformer<TimeStatus> {

    public TimeStatusEnumToFacetEntryTransformer(Function<TimeStatus, Long> enumLongFunction) {
        super(enumLongFunction);
    }

    @Override
    protected TimeStatus getEnumValue(Object o) {
        return TimeStatus.valueOf((String) o);
    }
}
