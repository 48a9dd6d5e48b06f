/*
 * Scheduled system job that, inside a transaction, takes the NotificationSender from its
 * parameters configurer and calls createNotificationAccumulation on it.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;

import org.springframework.transaction.annotation.Transactional;

public class NotificationJob extends SystemJob {
    
    @Override
    @Transactional
	public void executeInternal(final IJobParametersConfigurer parametersConfigurer) {
    	// The cast throws ClassCastException if the job is run with any other configurer type.
    	final NotificationJobParametersConfigurer configurer = (NotificationJobParametersConfigurer) parametersConfigurer;
		configurer.getNotificationSender().createNotificationAccumulation();
	}
}
