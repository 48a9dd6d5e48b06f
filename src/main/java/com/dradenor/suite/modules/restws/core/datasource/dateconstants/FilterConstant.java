/*
 * Base of every filter constant. A subclass adds its range filter parameters for a condition to
 * the wrapper, and by default it accepts any condition, null included.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

public abstract class FilterConstant {

    public abstract RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper);

    public boolean isValid(final Condition condition) {
        return true;
    }


}
