/*
 * Serves the two name-only constants, NULL_VALUE and NOT_NULL_VALUE, which turn a filter into a
 * null or not-null test on the field instead of a date range. Both live in one static map shared
 * by every instance, and the support check, validation and wrapper creation all read it.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CommonConstantProvider extends BaseFilterConstantProvider {

    private static Map<String, FilterConstant> commonConstantMap = new HashMap<String, FilterConstant>();

    static {
        commonConstantMap.put("NULL_VALUE", new NullValueConstant());
        commonConstantMap.put("NOT_NULL_VALUE", new NotNullValueConstant());
    }

    @Override
    public boolean isConstantSupported(final String filterConstant) {
        return commonConstantMap.containsKey(filterConstant);
    }

    @Override
    protected FilterConstant getFilterConstant(final String dataConstantStr) {
        return commonConstantMap.get(dataConstantStr);
    }

    @Override
    public RangeFilterParametersWrapper createRangeFilterParametersWrapper(Condition condition, String dataConstantStr, String filterName) {

        final RangeFilterParametersWrapper result = new RangeFilterParametersWrapper();
        final FilterConstant commonConstant = getFilterConstant(dataConstantStr);
        // An unknown name returns null rather than throwing, and the freshly built wrapper is
        // dropped.
        return commonConstant == null ? null : commonConstant.initRangeFiltersParameters(condition, result);

    }

}
