/*
 * Resolves date filter constants by name. Nine fixed names map to shared DateConstant instances in
 * a static map, and names of the form TODAY followed by an optional signed number fall back to
 * TodayMonthDateUtil. isConstantSupported and validateConstant consult only the fixed map, so the
 * TODAY-number forms are reached only through createRangeFilterParametersWrapper. The calendar
 * accessors pass a calendar source through to the date constants.
 */
package com.dradenor.suite.modules.restws.core.datasource.dateconstants;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class DateConstantProvider extends BaseFilterConstantProvider {

    private static Map<String, DateConstant> dateConstantMap = new HashMap<String, DateConstant>();

    static {
        dateConstantMap.put("CURRENT_YEAR", new CurrentYearDateConstant());
        dateConstantMap.put("LAST_YEAR", new LastYearDateConstant());
        dateConstantMap.put("NEXT_YEAR", new NextYearDateConstant());
        dateConstantMap.put("CURRENT_MONTH", new CurrentMonthDateConstant());
        dateConstantMap.put("NEXT_MONTH", new NextMonthDateConstant());
        dateConstantMap.put("LAST_MONTH", new LastMonthDateConstant());
        dateConstantMap.put("TODAY", new TodayDateConstant());
        dateConstantMap.put("PAST", new PastDateConstant());
        dateConstantMap.put("FUTURE", new FutureDateConstant());
    }

    @Override
    public boolean isConstantSupported(String filterConstant) {
        return dateConstantMap.containsKey(filterConstant);
    }

    @Override
    protected FilterConstant getFilterConstant(final String dataConstantStr) {
        return dateConstantMap.get(dataConstantStr);
    }

    @Override
    public RangeFilterParametersWrapper createRangeFilterParametersWrapper(Condition condition, String dataConstantStr, String filterName) {
        final RangeFilterParametersWrapper result = new RangeFilterParametersWrapper(true);
        
        // The map is tried first, so plain TODAY resolves to TodayDateConstant even though it also
        // matches the pattern. A name matched by neither returns null.
        FilterConstant dataConstant = getFilterConstant(dataConstantStr);
        if (dataConstant != null) {
            return dataConstant.initRangeFiltersParameters(condition, result);
        }
        dataConstant = TodayMonthDateUtil.applyTodayPastMonthPattern(dataConstantStr, filterName);
        if (dataConstant != null) {
            return dataConstant.initRangeFiltersParameters(condition, result);
        }
        return null;
    }

    public DateConstant.CalendarProvider getCalendarProvider() {
        // All entries share one static provider, so reading it from CURRENT_YEAR returns the same
        // object that any other entry would.
        DateConstant dateConstant = dateConstantMap.get("CURRENT_YEAR");
        return dateConstant.getCalendarProvider();
    }

    public void setCalendarProvider(DateConstant.CalendarProvider calendarProvider) {
        Set<Map.Entry<String, DateConstant>> entries = dateConstantMap.entrySet();
        // Each call writes the same static field in DateConstant, so after the loop every date
        // constant uses calendarProvider.
        for (Map.Entry<String, DateConstant> entry : entries) {
            entry.getValue().setCalendarProvider(calendarProvider);
        }
    }


}
