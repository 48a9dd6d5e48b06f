/**
 * The filters that pick slices of historizable objects (HistorizableObjectFilter): the slice valid on
 * a date (processStartDate), the last released slice and the last slice. Entities and collections
 * name them with @Filter; the last two always give their own condition. A release closes the
 * previous slice one tick (a second) before the new one becomes valid, so a slice holds until
 * that tick after its validTo: every date from the first validFrom on falls in one slice.
 */
@FilterDefs({
        @FilterDef(name = "historizableObjectFilterSliceOnDate",
                parameters = @ParamDef(name = "processStartDate", type = "timestamp"),
                defaultCondition = "(validFrom is not null and validFrom <= :processStartDate"
                        + " and (validTo is null or dateadd('SECOND', 1, validTo) > :processStartDate))"),
        @FilterDef(name = "historizableObjectFilterLastReleasedSlice"),
        @FilterDef(name = "historizableObjectFilterLastSlice") })
package com.dradenor.suite.kernel.domain.historizable;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.ParamDef;
