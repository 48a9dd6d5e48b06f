package com.dradenor.suite.kernel.util;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;

import java.util.Comparator;

/**
 * A common class for maximum and minimum periods comparisons
 * 
 * Periods are brought to a canonical form using the numbers of days in month
 * and year given by the subclass, and the canonical forms are compared.
 * 
 */
public abstract class TimePeriodExtremaComparator implements Comparator<TimePeriod> {

	/**
	 * Class encapsulates time period in canonical form
	 */
	private static class CanonicalForm implements Comparable<CanonicalForm> {
		int years;
		int days;
		int hours;
		int minutes;
		int seconds;
		int milliseconds;

		@Override
		public int compareTo(CanonicalForm o) {
			if (years != o.years) {
				return years - o.years;
			}
			if (days != o.days) {
				return days - o.days;
			}
			if (hours != o.hours) {
				return hours - o.hours;
			}
			if (minutes != o.minutes) {
				return minutes - o.minutes;
			}
			if (seconds != o.seconds) {
				return seconds - o.seconds;
			}
			if (milliseconds != o.milliseconds) {
				return milliseconds - o.milliseconds;
			}
			return 0;
		}
	}

	/**
	 * Enumeration encapsulates transformations from TimePeriod to canonical
	 * form.
	 * <p/>
	 * Some enumeration members are responsible for normalization i.e. bringing
	 * "surplus" to the higher levels if exists
	 */
	private enum CanonicalFormTransformation {
		/**
		 * Constants declared with a bound carry overflow upward. The order of values() matters:
		 * normalization runs from milliseconds to days, so each carry feeds the next level.
		 */
		MILLISECOND_TRANSFORMATION(TimeScaleDimension.MILLISECOND, 1000) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.milliseconds += duration;
			}

			@Override
			void normalize(TimePeriodExtremaComparator.CanonicalForm form, int daysInYear) {
				if (form.milliseconds >= canonicalBound) {
					form.seconds += form.milliseconds / canonicalBound;
					form.milliseconds = form.milliseconds % canonicalBound;
				}
			}
		},
		SECOND_TRANSFORMATION(TimeScaleDimension.SECOND, 60) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.seconds += duration;
			}

			@Override
			void normalize(TimePeriodExtremaComparator.CanonicalForm form, int daysInYear) {
				if (form.seconds >= canonicalBound) {
					form.minutes += form.seconds / canonicalBound;
					form.seconds = form.seconds % canonicalBound;
				}
			}
		},
		MINUTE_TRANSFORMATION(TimeScaleDimension.MINUTE, 60) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.minutes += duration;
			}

			@Override
			void normalize(TimePeriodExtremaComparator.CanonicalForm form, int daysInYear) {
				if (form.minutes >= canonicalBound) {
					form.hours += form.minutes / canonicalBound;
					form.minutes = form.minutes % canonicalBound;
				}
			}
		},
		HOUR_TRANSFORMATION(TimeScaleDimension.HOUR, 24) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.hours += duration;
			}

			@Override
			void normalize(TimePeriodExtremaComparator.CanonicalForm form, int daysInYear) {
				if (form.hours >= canonicalBound) {
					form.days += form.hours / canonicalBound;
					form.hours = form.hours % canonicalBound;
				}
			}
		},
		DAY_TRANSFORMATION(TimeScaleDimension.DAY) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.days += duration;
			}

			@Override
			void normalize(TimePeriodExtremaComparator.CanonicalForm form, int daysInYear) {
				if (form.days >= daysInYear) {
					form.years += form.days / daysInYear;
					form.days = form.days % daysInYear;
				}
			}
		},
		/**
		 * Week, month and year rely on the no-op normalize. Whole years of months go straight to
		 * years, and the remainder becomes days that DAY normalization may carry again. Example
		 * with 31/366: 14 months gives 1 year plus 62 days.
		 */
		WEEK_TRANSFORMATION(TimeScaleDimension.WEEK) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.days += 7 * duration;
			}
		},
		MONTH_TRANSFORMATION(TimeScaleDimension.MONTH, 12) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				if (duration >= canonicalBound) {
					form.years += duration / canonicalBound;
					duration = duration % canonicalBound;
				}
				form.days += daysInMonth * duration;
			}
		},
		YEAR_TRANSFORMATION(TimeScaleDimension.YEAR) {

			@Override
			void addToForm(TimePeriodExtremaComparator.CanonicalForm form, int duration, int daysInMonth) {
				form.years += duration;
			}
		};

		TimeScaleDimension dimension;
		int canonicalBound;

		/**
		 * @param dimension
		 */
		private CanonicalFormTransformation(TimeScaleDimension dimension) {
			this.dimension = dimension;
		}

		/**
		 * @param dimension
		 * @param canonicalBound
		 */
		private CanonicalFormTransformation(TimeScaleDimension dimension, int canonicalBound) {
			this(dimension);
			this.canonicalBound = canonicalBound;
		}

		/**
		 * Alters form components related to the period value
		 * 
		 * @param form
		 * @param duration
		 * @param daysInMonth
		 */
		abstract void addToForm(CanonicalForm form, int duration, int daysInMonth);

		/**
		 * Normalizes the form bringing "surplus" values to upper levels
		 *
		 * @param form
		 * @param daysInYear
		 */
		void normalize(CanonicalForm form, int daysInYear) {
			// default implementation is no-op
		}

		/**
		 * Adds original TimePeriod to the current form according to the
		 * dimension value
		 * 
		 * @param form
		 * @param timePeriod
		 * @param daysInMonth
		 */
		static void addPeriodToForm(CanonicalForm form, TimePeriod timePeriod, int daysInMonth) {
			// Only the first constant matching the dimension is applied. An unmatched dimension
			// leaves the form at zero.
			for (CanonicalFormTransformation transformation : values()) {
				if (transformation.dimension == timePeriod.getDimension()) {
					transformation.addToForm(form, timePeriod.getDuration(), daysInMonth);
					break;
				}
			}
		}
	}

	private int daysInYear;
	private int daysInMonth;

	protected TimePeriodExtremaComparator(int daysInMonth, int daysInYear) {
		this.daysInYear = daysInYear;
		this.daysInMonth = daysInMonth;
	}

	@Override
	public int compare(TimePeriod o1, TimePeriod o2) {
		CanonicalForm form1 = createCanonicalForm(o1);
		CanonicalForm form2 = createCanonicalForm(o2);
		return form1.compareTo(form2);
	}

	/**
	 * Creates a canonical form of the TimePeriod
	 * 
	 * @param timePeriod
	 * 
	 * @return
	 */
	private CanonicalForm createCanonicalForm(TimePeriod timePeriod) {
		CanonicalForm canonicalForm = new CanonicalForm();
		CanonicalFormTransformation.addPeriodToForm(canonicalForm, timePeriod, daysInMonth);
		normalize(canonicalForm);
		return canonicalForm;
	}

	/**
	 * Processes normalization of the form
	 * 
	 * @param canonicalForm
	 */
	private void normalize(CanonicalForm canonicalForm) {
		for (CanonicalFormTransformation transformation : CanonicalFormTransformation.values()) {
			transformation.normalize(canonicalForm, daysInYear);
		}
	}
}
