/*
 * Shifts a date forward or backward by whole months or years with a Calendar in the default time
 * zone and locale. calculateDate takes the span and direction from its caller, while
 * calculateFirstDate always steps back one unit. Any time scale other than MONTH or YEAR returns
 * the given date unchanged.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;

import java.util.Calendar;
import java.util.Date;

public class RolloverDateCalculator {

	/**
	 * @param future
	 *            true if date should be in the future, false if in the past
	 */
	public static Date calculateDate(TimeScaleDimension timeScale, Date date, Integer timespan, boolean future) {

		// Starting from the input date is what makes unsupported time scales a no-op.
		Date dateToShow = date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (timeScale.equals(TimeScaleDimension.MONTH)) {
			if (future) {
				calendar.add(Calendar.MONTH, timespan);
				dateToShow = calendar.getTime();
			} else {
				// Past dates negate the span. Calendar.add clamps the day to the target month's
				// length, so going three months back from 31 May lands on the last day of
				// February.
				calendar.add(Calendar.MONTH, 0 - timespan);
				dateToShow = calendar.getTime();
			}

		} else if (timeScale.equals(TimeScaleDimension.YEAR)) {
			if (future) {
				calendar.add(Calendar.YEAR, timespan);
				dateToShow = calendar.getTime();
			} else {
				calendar.add(Calendar.YEAR, 0 - timespan);
				dateToShow = calendar.getTime();
			}
		}

		return dateToShow;

	}

	/**
	 * Returns the date one month or one year before the given date.
	 */
	public static Date calculateFirstDate(TimeScaleDimension timeScale, Date date) {

		Date dateToShow = date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		if (timeScale.equals(TimeScaleDimension.MONTH)) {

			// Gives the same result as calculateDate(timeScale, date, 1, false).
			calendar.add(Calendar.MONTH, -1);
			dateToShow = calendar.getTime();

		} else if (timeScale.equals(TimeScaleDimension.YEAR)) {
			calendar.add(Calendar.YEAR, -1);
			dateToShow = calendar.getTime();
		}

		return dateToShow;
	}

}
