/*
 * Creates new scheduled tasks with a start time of now and a default cron expression.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;

import java.util.Date;

public class ScheduledTaskInstantiatorImpl extends DOInstantiatorImpl<ScheduledTask>{

	/**
	 * Quartz cron expression that fires daily at 12:00:00: second 0, minute 0, hour 12, every day.
	 */
	private static final String DEFAULT_CRON_EXSPESSION = "0 0 12 * * ?";

	public ScheduledTaskInstantiatorImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public ScheduledTask instantiate() {
		ScheduledTask newTask = super.instantiate();
		newTask.setStartTime(new Date());
		newTask.setCronExpression(DEFAULT_CRON_EXSPESSION);
		return newTask;
	}

}
