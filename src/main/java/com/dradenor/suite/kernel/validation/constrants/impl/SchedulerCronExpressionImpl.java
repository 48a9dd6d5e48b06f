/*
 * Bean Validation check that a value parses as a Quartz cron expression.
 */
package com.dradenor.suite.kernel.validation.constrants.impl;

import com.dradenor.suite.kernel.validation.constrants.SchedulerCronExpression;

import java.text.ParseException;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.quartz.CronExpression;

public class SchedulerCronExpressionImpl implements ConstraintValidator<SchedulerCronExpression, Object> {
	public void initialize(SchedulerCronExpression constraintAnnotation) {

	}

	/**
	 * Null counts as valid. Any other value goes through toString and fails only when
	 * CronExpression throws ParseException.
	 */
	public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {
		try {
			if (value != null) {
				new CronExpression(value.toString());
			}
		} catch (ParseException ex) {
			return false;
		}
		return true;
	}

}
