/*
 * JAXB data object for a date answer's constraint, written as dateConstraint, adding a default
 * date, a future-only flag, an evergreen flag, and renewal settings (flag, trigger name, period)
 * to the inherited consequences. Values are stored as given, with no check that the renewal period
 * is present when seriesRenew is true.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import com.dradenor.suite.kernel.domain.TimePeriod;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dateConstraint")
public class DateDto extends AnswerConstraintDto {

	/** 只允许选择将来的日期 */
	private boolean onlyAllowFutureDates;

	/** 允许永久性的回答，即回答为长远的时间 */
	private boolean allowEvergreen;
	
	/** 默认日期 */
	private Date defaultValue;

	/** 这个日期类的问题是但答案 或者是 循环出现的日期 */
	private boolean seriesRenew;
	
	/** 触发器名称 */
	private String triggerName;
	
	/** 循环时间间隔 */
	private TimePeriod renewPeriod;

	public boolean isOnlyAllowFutureDates() {
		return onlyAllowFutureDates;
	}

	public void setOnlyAllowFutureDates(boolean onlyAllowFutureDates) {
		this.onlyAllowFutureDates = onlyAllowFutureDates;
	}

	public boolean isAllowEvergreen() {
		return allowEvergreen;
	}

	public void setAllowEvergreen(boolean allowEvergreen) {
		this.allowEvergreen = allowEvergreen;
	}

	/**
	 * The stored Date is returned and kept as the same instance, so a caller that mutates it also
	 * changes this object's default.
	 */
	public Date getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Date defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isSeriesRenew() {
		return seriesRenew;
	}

	public void setSeriesRenew(boolean seriesRenew) {
		this.seriesRenew = seriesRenew;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}

	public TimePeriod getRenewPeriod() {
		return renewPeriod;
	}

	public void setRenewPeriod(TimePeriod renewPeriod) {
		this.renewPeriod = renewPeriod;
	}

}
