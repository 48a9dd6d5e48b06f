/*
 * Builds one StiNotificationEvent for each STI lifecycle change and hands it to the injected
 * notification event processor. Every method follows the same steps: create a new event, attach
 * the strategic importance, set the event name from StiNotifications, add the task comment where
 * one is given, then process the event. No state is kept between calls apart from the processor
 * reference.
 */
package com.dradenor.suite.modules.sti.notification.util;

import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.notification.event.StiNotificationEvent;
import com.dradenor.suite.modules.sti.notification.event.StiNotifications;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Contains functions for generation of notification events.
 */
public class StiNotificationUtilImpl implements StiNotificationUtil {

    /**
     * Resolved by bean name, so the Spring context must define a bean called
     * notificationEventProcessor; otherwise wiring this class fails.
     */
    @Autowired
    @Qualifier("notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;

    public void stiHasBeenCreated(StrategicImportance strategicImportance) {
        // A new event is built on each call, so no event object is shared between notifications.
        StiNotificationEvent event = new StiNotificationEvent();
        event.setStrategicImportance(strategicImportance);
        event.setName(StiNotifications.EVENT_STI_HAS_BEEN_CREATED);
        notificationEventProcessor.process(event);
    }

    /**
     * Uses EVENT_STI_CLASS_HAS_BEEN_CHANGED as its name, so listeners must use that constant to
     * react to a result change.
     */
    public void stiResultHasChanged(StrategicImportance strategicImportance) {
        StiNotificationEvent event = new StiNotificationEvent();
        event.setStrategicImportance(strategicImportance);
        event.setName(StiNotifications.EVENT_STI_CLASS_HAS_BEEN_CHANGED);
        notificationEventProcessor.process(event);
    }

    public void stiHasBeenActivated(StrategicImportance strategicImportance, String taskComment) {
        StiNotificationEvent event = new StiNotificationEvent();
        event.setStrategicImportance(strategicImportance);
        event.setName(StiNotifications.EVENT_STI_HAS_BEEN_ACTIVATED);
        // The comment is stored as given, including null, and is set before processing so the
        // event's handlers can read it.
        event.setTaskComment(taskComment);
        notificationEventProcessor.process(event);
    }

    public void stiHasBeenDeactivated(StrategicImportance strategicImportance, String taskComment) {
        StiNotificationEvent event = new StiNotificationEvent();
        event.setStrategicImportance(strategicImportance);
        event.setName(StiNotifications.EVENT_STI_HAS_BEEN_DEACTIVATED);
        event.setTaskComment(taskComment);
        notificationEventProcessor.process(event);
    }

    public void stiHasBeenCanceled(StrategicImportance strategicImportance, String taskComment) {
        StiNotificationEvent event = new StiNotificationEvent();
        event.setStrategicImportance(strategicImportance);
        event.setName(StiNotifications.EVENT_STI_HAS_BEEN_CANCELED);
        event.setTaskComment(taskComment);
        notificationEventProcessor.process(event);
    }

    public void stiKeyDataHasChanged(StrategicImportance strategicImportance) {
        StiNotificationEvent event = new StiNotificationEvent();
        event.setStrategicImportance(strategicImportance);
        event.setName(StiNotifications.EVENT_STI_KEY_DATA_HAS_CHANGED);
        notificationEventProcessor.process(event);
    }

}
