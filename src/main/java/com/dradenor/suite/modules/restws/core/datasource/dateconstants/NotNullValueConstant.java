/*
 * Turns NOT_NULL_VALUE into a not-null test on the field. NOT_EQUALS inverts it to a null test.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

public class NotNullValueConstant extends FilterConstant {

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        if (condition == Condition.NOT_EQUALS) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.IS_NULL, null));
        } else { // default condition is equals
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.IS_NOT_NULL, null));
        }
        return wrapper;
    }

}
