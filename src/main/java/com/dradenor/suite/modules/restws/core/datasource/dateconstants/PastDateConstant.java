/*
 * Matches values before today's 00:00, so earlier times today do not count as past.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.RangeFilterParameters;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

public class PastDateConstant extends DateConstant {

    @Override
    public boolean isValid(Condition condition) {
        // Only null, EQUALS, NOT_EQUALS, GREATER_THAN and EQUALS_OR_GREATER_THAN pass. LESS_THAN
        // and EQUALS_OR_LESS_THAN make validateConstant throw.
        if ((condition == null) || (condition == Condition.EQUALS) || (condition == Condition.NOT_EQUALS) || (condition == Condition.GREATER_THAN) || (condition == Condition.EQUALS_OR_GREATER_THAN)) {
            return true;
        }
        return false;
    }

    @Override
    public RangeFilterParametersWrapper initRangeFiltersParameters(final Condition condition, final RangeFilterParametersWrapper wrapper) {
        final Date lowerBound = getDateWithDeltaFromCurrentDayAndMonth(0, 0);
        // Both NOT_EQUALS and GREATER_THAN mean "from today's 00:00 on". EQUALS_OR_GREATER_THAN
        // matches every non-null value.
        if ((condition == Condition.NOT_EQUALS) || (condition == Condition.GREATER_THAN)) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.EQUALS_OR_GREATER_THAN, lowerBound));
        } else if (condition == Condition.EQUALS_OR_GREATER_THAN) {
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.IS_NOT_NULL, null));
        } else { // default condition is equals
            // This branch is reached by EQUALS, null and any condition not handled above.
            wrapper.getRangeFilterParameters().add(new RangeFilterParameters(Condition.LESS_THAN, lowerBound));
        }
        
        return wrapper;
    }
    
}
