/*
 * Starts a named job in the background for a bulk action. It looks up the job and attaches a
 * parameters configurer that carries the bulk action processor and the authentication runner. It
 * then creates, saves and schedules a task for that job.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.ActionBulkCreateJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurerFactory;

public class BackgroundActionSchedulerService extends AbstractBackgroundActionSchedulerService {

	public BackgroundActionScheduledTask runBackgroundActionScheduledTask(String jobBeanName, final IBulkActionProcessor bulkActionProcessor) {
		AbstractJob abstractJob = schedulerService.getAbstractJob(jobBeanName);
		
		final ActionBulkCreateJobParametersConfigurer actionBulkCreateJobParametersConfigurer = new ActionBulkCreateJobParametersConfigurer();
		actionBulkCreateJobParametersConfigurer.setBulkActionProcessor(bulkActionProcessor);
		actionBulkCreateJobParametersConfigurer.setAuthenticationRunner(authenticationRunner);
		
		// The factory always returns the single configurer built above rather than creating a new
		// one on each call.
		abstractJob.setJobParametersConfigurerFactory(new IJobParametersConfigurerFactory() {
			@Override
			public IJobParametersConfigurer createParametersConfigurer() {
				return actionBulkCreateJobParametersConfigurer;
			}
		});
		
		// The base class saves the task first, then it is scheduled, and the same saved task is
		// returned to the caller.
		BackgroundActionScheduledTask backgroundActionScheduledTask = createBackgroundActionScheduledTask(abstractJob);
		schedulerService.scheduleTask(backgroundActionScheduledTask);
		return backgroundActionScheduledTask;
	}
}
