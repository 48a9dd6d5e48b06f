package com.dradenor.suite.kernel.notification;

/**
 * Channel of sending notification.
 */
public enum NotificationChannel {

    /**
     * Sending notifications through the application
     */
    APPLICATION_ONLY,
    /**
     * Sending notifications by email
     */
    EMAIL
}
