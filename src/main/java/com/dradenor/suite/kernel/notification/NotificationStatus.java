package com.dradenor.suite.kernel.notification;

/**
 * Status of a Notification.
 */
public enum NotificationStatus {
    /**
     * ACCUMULATION marks notifications held back for a merged send.
     */
    SENT, CREATED, ACCUMULATION, ERROR
}
