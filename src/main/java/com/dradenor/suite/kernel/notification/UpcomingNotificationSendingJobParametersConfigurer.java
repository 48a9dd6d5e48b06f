/*
 * Parameter holder for UpcomingNotificationSendingJob. The event processor is injected through its
 * setter, and initParameters stores the scheduled task the job runs for. The job reads both, so
 * initParameters must be called before the job executes.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.scheduler.domain.configuration.BaseJobParametersConfigurer;
import com.dradenor.suite.modules.scheduler.domain.configuration.IScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.UpcomingNotificationScheduledTask;

public class UpcomingNotificationSendingJobParametersConfigurer extends BaseJobParametersConfigurer {

    private NotificationEventProcessor notificationEventProcessor;
    private UpcomingNotificationScheduledTask upcomingNotificationScheduledTask;

    public NotificationEventProcessor getNotificationEventProcessor() {
        return notificationEventProcessor;
    }

    public void setNotificationEventProcessor(NotificationEventProcessor notificationEventProcessor) {
        this.notificationEventProcessor = notificationEventProcessor;
    }

    public UpcomingNotificationScheduledTask getUpcomingNotificationScheduledTask() {
        return upcomingNotificationScheduledTask;
    }

    @Override
    public void initParameters(IScheduledTask scheduledTask) {
        // The assertion is checked only when assertions are enabled; otherwise a task of the wrong
        // type fails at the cast with ClassCastException.
        assert scheduledTask instanceof UpcomingNotificationScheduledTask;
        upcomingNotificationScheduledTask = (UpcomingNotificationScheduledTask) scheduledTask;
    }
}
