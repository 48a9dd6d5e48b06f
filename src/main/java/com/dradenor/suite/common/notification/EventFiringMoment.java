package com.dradenor.suite.common.notification;

/**
 * Describe client's intention when he would like to send notification event
 */
public enum EventFiringMoment {
    /**
     * You can fire the event instantly or postpone it according to {@code hints}
     */
    ON_DEMAND,
    /**
     * Notification can be fired instantly
     */
    INSTANTLY,
    /**
     * With appropriate {@code hints} set, fired event should be never delivered to other destinations
     */
    NEVER;
}
