/*
 * Base for validators that compare a TimePeriod against a fixed limit using a supplied comparator.
 * Subclasses decide in isValid which side of the limit is allowed. The constructor sets the
 * message key and registers a message variable that renders the limit as text. Periods that lack a
 * dimension or a duration are never flagged.
 */
package com.dradenor.suite.view.wicket.utils.validators;

import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.converter.impl.TimePeriodConverter;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.wicket.utils.validators.base.BaseValidator;

import java.util.Comparator;

import org.apache.wicket.validation.IValidatable;

public abstract class TimePeriodExtremaValidator extends BaseValidator {
	
	/* Fields */
	private TimePeriodConverter converter = new TimePeriodConverter();
	protected Comparator<TimePeriod> timePeriodComparator;
	protected TimePeriod extrema;
	
	/* Constructors */
	protected TimePeriodExtremaValidator(Comparator<TimePeriod> timePeriodComparator, 
			TimePeriod extrema, 
			String messageKey, 
			String variableName) {
		this.timePeriodComparator = timePeriodComparator;
		this.extrema = extrema;
		setMessageKey(messageKey);
		// Registered at construction, so the limit's text is available under variableName whenever
		// an error message is built for this validator.
		registerExtremaVariable(variableName, extrema);
	}
	
	protected abstract boolean isValid(TimePeriod value);
	
	/* Methods */
	@Override
	protected void doValidation(IValidatable validatable) {
		TimePeriod value = (TimePeriod) validatable.getValue();
		// Incomplete periods pass without error. Only complete periods that isValid rejects are
		// flagged.
		if (isConsistent(value) && !isValid(value))
			error(validatable);
	}

	
	protected void registerExtremaVariable(String variableName, final TimePeriod maxTimePeriod) {
		registerMessageVariable(variableName, new IEvaluator<IValidatable, Object>() {
			@Override
			public Object evaluate(IValidatable sourceValue) {
				// Converted lazily when the message is built, so the limit is formatted for
				// whichever user CurrentUser.get() returns at that moment.
				return converter.convertToString(maxTimePeriod, CurrentUser.get());
			}
		});
	}

	private boolean isConsistent(TimePeriod timePeriod) {
		return timePeriod.getDimension() != null && timePeriod.getDuration() != null;
	}
	
}
