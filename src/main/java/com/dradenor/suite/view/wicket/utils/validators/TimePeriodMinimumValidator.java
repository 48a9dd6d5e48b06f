/*
 * Accepts a TimePeriod no smaller than a given minimum, reporting failures under the
 * MinimumValidator key with ${minimum}.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.util.TimePeriodMinimumComparator;

public class TimePeriodMinimumValidator extends TimePeriodExtremaValidator {
	
	public TimePeriodMinimumValidator(TimePeriod minTimePeriod) {
		super(new TimePeriodMinimumComparator(), minTimePeriod, "MinimumValidator", "minimum");
	}

	@Override
	protected boolean isValid(TimePeriod value) {
		// compare(limit, value) <= 0 means the limit is not above the value, so a value equal to
		// the limit passes.
		return timePeriodComparator.compare(extrema, value) <= 0;
	}

}
