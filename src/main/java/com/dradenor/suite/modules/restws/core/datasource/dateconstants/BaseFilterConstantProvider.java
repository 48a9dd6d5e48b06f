/*
 * Checks a filter constant against the condition it is used with. The subclass supplies the
 * constant for a name, and validation passes only if a constant exists and accepts the condition.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;

public abstract class BaseFilterConstantProvider implements IFilterConstantProvider {

    @Override
    public void validateConstant(Condition condition, final String dataConstantStr, final String filterName) {
        final FilterConstant filterConstant = getFilterConstant(dataConstantStr);
        // An unknown name (null lookup) and a refused condition both end in the same
        // InvalidParameterException.
        if (filterConstant != null && filterConstant.isValid(condition)) {
            return;
        }
        throw new InvalidParameterException(new TranslatableLabel(String.format("Filter constant: '%s', does not support condition '%s'", dataConstantStr, condition), false));
    }

    protected abstract FilterConstant getFilterConstant(final String dataConstantStr);

}
