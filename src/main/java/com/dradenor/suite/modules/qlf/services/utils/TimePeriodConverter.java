/*
 * Moves a date backward or forward by a TimePeriod, converting the period's dimension into the
 * Calendar field to add to. Dimensions with no mapped field leave the date unchanged.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class TimePeriodConverter {

    /**
     * Filled once at class load; WEEK maps to WEEK_OF_MONTH, and adding to that field moves the
     * date by whole weeks.
     */
    private static Map<TimeScaleDimension, Integer> timeScaleToCalendarValueMap = Maps.newConcurrentMap();

    static {
        timeScaleToCalendarValueMap.put(TimeScaleDimension.DAY, Calendar.DAY_OF_MONTH);
        timeScaleToCalendarValueMap.put(TimeScaleDimension.WEEK, Calendar.WEEK_OF_MONTH);
        timeScaleToCalendarValueMap.put(TimeScaleDimension.MONTH, Calendar.MONTH);
        timeScaleToCalendarValueMap.put(TimeScaleDimension.YEAR, Calendar.YEAR);
    }

    public static Optional<Integer> getCalendarPeriodEquivalent(TimeScaleDimension timeScaleDimension) {
        return Optional.fromNullable(timeScaleToCalendarValueMap.get(timeScaleDimension));
    }
    
    /**
     * Subtracts the duration: start 10 March with a period of 2 MONTH gives 10 January. The
     * Calendar uses the default time zone.
     */
    public static Date convertToDateInAdvance(Date startDate, TimePeriod period) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        Optional<Integer> calendarPeriodEquivalent = getCalendarPeriodEquivalent(period.getDimension());
        if(calendarPeriodEquivalent.isPresent()){
            cal.add(calendarPeriodEquivalent.get(), -1*period.getDuration());
        }
        return cal.getTime();
    }
    
     /**
      * Adds the duration: start 10 March with 2 WEEK gives 24 March.
      */
     public static Date convertToDateRetreat(Date startDate, TimePeriod period) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        Optional<Integer> calendarPeriodEquivalent = getCalendarPeriodEquivalent(period.getDimension());
        if(calendarPeriodEquivalent.isPresent()){
            cal.add(calendarPeriodEquivalent.get(), +1*period.getDuration());
        }
        return cal.getTime();
     }
}
