/*
 * Accepts a TimePeriod no greater than a given maximum, reporting failures under the
 * MaximumValidator key with ${maximum}.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.util.TimePeriodMaximumComparator;

public class TimePeriodMaximumValidator extends TimePeriodExtremaValidator {
	
	public TimePeriodMaximumValidator(TimePeriod maxTimePeriod) {
		super(new TimePeriodMaximumComparator(), maxTimePeriod, "MaximumValidator", "maximum");
	}

	@Override
	protected boolean isValid(TimePeriod value) {
		// compare(limit, value) >= 0 means the limit is not below the value, so a value equal to
		// the limit passes.
		return timePeriodComparator.compare(extrema, value) >= 0;
	}

}
