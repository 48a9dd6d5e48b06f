package com.dradenor.suite.modules.rating.domain.notification;

/**
 * Marker for EVA notification domain classes.
 */
public interface IEVANotificationTBProtectedObject {
}
