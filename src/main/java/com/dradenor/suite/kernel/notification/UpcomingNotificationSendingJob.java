/*
 * Scheduled system job that sends one upcoming notification. It reloads the scheduled task by id,
 * unwraps the task's scheduled event, and asks the service register for a loader that matches the
 * event's stored domain-object class. It then loads that object into the event and passes the
 * event, with the task's unwrapped template, to the notification event processor for background
 * sending. All of these steps run inside one Spring transaction.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.exception.infrastructure.InconsistentDataBaseException;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.UpcomingNotificationScheduledTask;

import org.springframework.transaction.annotation.Transactional;

public class UpcomingNotificationSendingJob extends SystemJob {

    /**
     * This field has no setter; it is filled through the Operator annotation for
     * UpcomingNotificationScheduledTask.
     */
    @Operator(UpcomingNotificationScheduledTask.class)
    private Loader<UpcomingNotificationScheduledTask> loader;

    private NServiceRegister nServiceRegister;

    @Transactional
    @Override
    @SuppressWarnings("unchecked")
	public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
        UpcomingNotificationSendingJobParametersConfigurer configurer = (UpcomingNotificationSendingJobParametersConfigurer)parametersConfigurer;
        NotificationEventProcessor notificationEventProcessor = configurer.getNotificationEventProcessor();
        UpcomingNotificationScheduledTask upcomingNotificationScheduledTask = configurer.getUpcomingNotificationScheduledTask();

        // The task taken from the configurer is used only for its id; the task and its relations
        // are then read again through the loader inside this transaction.
        upcomingNotificationScheduledTask = loader.load(upcomingNotificationScheduledTask.getId());
        ScheduledEvent unwrappedEvent = (ScheduledEvent) DomainObjectUtil.unwrap(upcomingNotificationScheduledTask.getScheduledEvent());

        // This local raw loader hides the field of the same name and is looked up on each run for
        // the class name the event stores, so one job can serve events about any registered class.
        Loader loader;
        try {
            loader = nServiceRegister.getService((Class<? extends IReference>) Class.forName(unwrappedEvent.getDomainObjectClassName()), Loader.class);
		} catch (ClassNotFoundException e) {
			throw new InconsistentDataBaseException(new TranslatableLabel("Unexisting class is registered for event"), e);
		}

        // The domain object is loaded by the event's stored id and set on the unwrapped event
        // before sending, so the processor receives the event with its object filled in.
        unwrappedEvent.setDomainObject((DomainObject) loader.load(unwrappedEvent.getDomainObjectId()));
        notificationEventProcessor.sendNotificationInBackground(unwrappedEvent, (NotificationTemplate) DomainObjectUtil.unwrap(upcomingNotificationScheduledTask.getNotificationTemplate()));
    }

	public void setnServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}
}
