/*
 * Shared base for services that launch a job as a one-off background task. It builds a
 * BackgroundActionScheduledTask for the job and the current user, names it and saves it through
 * the task utility; subclasses then schedule it. The three collaborators are injected by setters,
 * and only the authentication runner is marked required.
 */
package com.dradenor.suite.modules.scheduler.services.impl;

import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.BackgroundActionScheduledTask;
import com.dradenor.suite.modules.scheduler.services.ScheduledTaskServiceUtil;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;

import java.util.Calendar;

import org.quartz.JobDetail;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractBackgroundActionSchedulerService {
	
	protected SchedulerService schedulerService;
	protected ScheduledTaskServiceUtil scheduledTaskServiceUtil;
	protected AuthenticationRunner authenticationRunner;
	
	public void setSchedulerService(SchedulerService schedulerService) {
		this.schedulerService = schedulerService;
	}
	
	public void setScheduledTaskServiceUtil(
			ScheduledTaskServiceUtil scheduledTaskServiceUtil) {
		this.scheduledTaskServiceUtil = scheduledTaskServiceUtil;
	}
	
	@Required
	public void setAuthenticationRunner(AuthenticationRunner authenticationRunner){
		this.authenticationRunner = authenticationRunner;
	}
	
	/**
	 * Each call creates and persists a new task.
	 */
	protected BackgroundActionScheduledTask createBackgroundActionScheduledTask(AbstractJob abstractJob){
		try {
			BackgroundActionScheduledTask backgroundActionScheduledTask = new BackgroundActionScheduledTask();
			backgroundActionScheduledTask.setJob(abstractJob);
			backgroundActionScheduledTask.setUser(CurrentUser.get());
			// The Quartz job detail is built from the task and renamed with a timestamp; that name
			// is not stored on the task here.
			JobDetail jobDetail = SchedulerServiceImpl.getJob(backgroundActionScheduledTask);
			jobDetail.setName("job" + Calendar.getInstance().getTimeInMillis());
			backgroundActionScheduledTask.setJobBeanName(abstractJob.getBeanName());
			// The task name is the job's translation key followed by the current millisecond
			// count, so tasks started in different milliseconds get different names.
			backgroundActionScheduledTask.setName(abstractJob.getNameTranslationKey() + Calendar.getInstance().getTimeInMillis());
			backgroundActionScheduledTask.setStartTime(Calendar.getInstance().getTime());
			scheduledTaskServiceUtil.saveScheduledTask(backgroundActionScheduledTask);
			return backgroundActionScheduledTask;
		} catch (Exception e) {
			// Any failure, including one from saving, is rethrown unchecked with the original as
			// its cause.
			throw new RuntimeException(e);
		}
	}
}
