/*
 * Date constraint with one extra flag, which is a Boolean and so may be null as well as true or
 * false.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

public class DateConstraintDto extends ConstraintDto {

	private Boolean onlyAllowFutureDates;

	public Boolean getOnlyAllowFutureDates() {
		return onlyAllowFutureDates;
	}

	public void setOnlyAllowFutureDates(Boolean onlyAllowFutureDates) {
		this.onlyAllowFutureDates = onlyAllowFutureDates;
	}

}
