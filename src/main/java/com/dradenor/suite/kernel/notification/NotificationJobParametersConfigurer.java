/*
 * Holds the NotificationSender that NotificationJob reads at run time. The job has no per-task
 * parameters, so both initParameters and saveParameters do nothing.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;

import org.springframework.beans.factory.annotation.Required;

/**
 * Job parameters configurer implementation for storing required parameters
 * for notification job.
 */
public class NotificationJobParametersConfigurer extends BaseJobParametersConfigurer {

	private NotificationSender notificationSender;

	public NotificationJobParametersConfigurer() {
	}
	
	public NotificationSender getNotificationSender() {
    	return notificationSender;
    }

	@Required
	public void setNotificationSender(NotificationSender notificationSender) {
    	this.notificationSender = notificationSender;
    }

	/**
	 * Left empty because there is nothing to read from or write to the scheduled task.
	 */
	@Override
    public void initParameters(IScheduledTask scheduledTask) {}

	@Override
    public void saveParameters(IScheduledTask scheduledTask) {}
}
