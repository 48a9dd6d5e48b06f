/*
 * Plain task holding the settings of a simple repeating schedule: how many times to repeat, the
 * interval between runs and how often it has fired. All three start as null and are stored and
 * returned unchanged, with no range checks here.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.modules.scheduler.domain.configuration.ISimpleScheduledTask;

public class SimpleScheduledTask extends AbstractScheduledTask implements ISimpleScheduledTask {

	private Integer repeatCount=null;
	
	private Long repeatInterval=null;
	
	private Integer timesTriggered=null;
	
	
	@Override
	public Integer getRepeatCount() {
		return repeatCount;
	}

	@Override
	public void setRepeatCount(Integer repeatCount) {
		this.repeatCount = repeatCount;
	}

	@Override
	public Long getRepeatInterval() {
		return repeatInterval;
	}

	@Override
	public void setRepeatInterval(Long repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	@Override
	public Integer getTimesTriggered() {
		return timesTriggered;
	}

	@Override
	public void setTimesTriggered(Integer timesTriggered) {
		this.timesTriggered = timesTriggered;
	}	
	
}
