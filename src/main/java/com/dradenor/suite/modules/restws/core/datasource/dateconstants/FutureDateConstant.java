/*
 * Matches values later than today's 00:00, so times later today count as future.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class FutureDateConstant extends DateConstant {

    @Override
    public boolean isValid(Condition condition) {
        // Only null, EQUALS, NOT_EQUALS, LESS_THAN and EQUALS_OR_LESS_THAN pass. GREATER_THAN and
        // EQUALS_OR_GREATER_THAN are refused, which makes validateConstant throw.
        if ((condition == null) || (condition == Condition.EQUALS) || (condition == Condition.NOT_EQUALS) || (condition == Condition.LESS_THAN) || (condition == Condition.EQUALS_OR_LESS_THAN)) {
            return true;
        }
        return false;
    }

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getDateWithDeltaFromCurrentDayAndMonth(0, 0);
        // Both NOT_EQUALS and LESS_THAN become "at most today's 00:00". EQUALS_OR_LESS_THAN
        // matches every non-null value.
        if ((condition == Condition.NOT_EQUALS) || (condition == Condition.LESS_THAN)) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_LESS_THAN, lowerBound));
        } else if (condition == Condition.EQUALS_OR_LESS_THAN) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.IS_NOT_NULL, null));
        } else { // default condition is equals
            // This branch is reached for EQUALS, null and any condition not handled above.
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.GREATER_THAN, lowerBound));
        }
        return wrapper;
    }

}
