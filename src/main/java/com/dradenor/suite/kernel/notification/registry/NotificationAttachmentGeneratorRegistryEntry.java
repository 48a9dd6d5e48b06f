/*
 * Couples one attachment generator with the receivers string and event name of the templates it
 * serves, as a plain bean set up through its setters.
 */
package com.dradenor.suite.kernel.notification.registry;

import com.dradenor.suite.kernel.notification.util.variables.NotificationAttachmentGenerator;

/**
 * Offers an attachment generator for the templates with the given receivers string and event
 * name (send trigger).
 */
public class NotificationAttachmentGeneratorRegistryEntry {

    /**
     * The same form as NotificationTemplate.receiversString.
     */
    private String notificationReceiver;

    /**
     * The same form as NotificationTemplate.eventName.
     */
    private String notificationSendTrigger;

    /**
     * The generator instance itself, whereas NotificationTemplateAttachment refers to generators
     * by class name.
     */
    private NotificationAttachmentGenerator notificationAttachmentGenerator;

    public String getNotificationReceiver() {
        return notificationReceiver;
    }

    public void setNotificationReceiver(String notificationReceiver) {
        this.notificationReceiver = notificationReceiver;
    }

    public String getNotificationSendTrigger() {
        return notificationSendTrigger;
    }

    public void setNotificationSendTrigger(String notificationSendTrigger) {
        this.notificationSendTrigger = notificationSendTrigger;
    }

    public NotificationAttachmentGenerator getNotificationAttachmentGenerator() {
        return notificationAttachmentGenerator;
    }

    public void setNotificationAttachmentGenerator(NotificationAttachmentGenerator notificationAttachmentGenerator) {
        this.notificationAttachmentGenerator = notificationAttachmentGenerator;
    }
}
