/**
 * The filters that pick slices of historizable objects (HistorizableObjectFilter): the slice valid on
 * a date (processStartDate), the last released slice and the last slice. Entities and collections
 * name them with @Filter; the last two always give their own condition.
 */
@FilterDefs({
        // Only this filter has a default condition: a slice matches when validFrom is set and not
        // after processStartDate and validTo is unset or later; a slice from day 1 to day 10
        // matches day 1 and day 5 but not day 10, as validTo is exclusive.
        @FilterDef(name = "historizableObjectFilterSliceOnDate",
                parameters = @ParamDef(name = "processStartDate", type = "timestamp"),
                defaultCondition = "(validFrom is not null and validFrom <= :processStartDate"
                        + " and (validTo is null or validTo > :processStartDate))"),
        @FilterDef(name = "historizableObjectFilterLastReleasedSlice"),
        @FilterDef(name = "historizableObjectFilterLastSlice") })
package com.dradenor.suite.kernel.domain.historizable;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.ParamDef;
