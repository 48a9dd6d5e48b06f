/*
 * Cron-triggered scheduled task for job type T that only stores its cron expression. The
 * expression is null until set, and nothing here parses or checks it; everything else comes from
 * AbstractScheduledTask.
 */
package com.dradenor.suite.modules.scheduler.domain;

import com.dradenor.suite.modules.scheduler.domain.configuration.ICronScheduledTask;

/**
 * Plain holder for a task fired by a cron expression, with no persistence mapping or validation.
 */
public class CronScheduledTask<T extends AbstractJob> extends AbstractScheduledTask<T> implements ICronScheduledTask<T> {

	private String cronExpression = null;

	@Override
	public String getCronExpression() {
		return cronExpression;
	}

	@Override
	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}
}
