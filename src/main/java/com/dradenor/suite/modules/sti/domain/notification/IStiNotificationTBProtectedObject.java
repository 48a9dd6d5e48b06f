package com.dradenor.suite.modules.sti.domain.notification;

/**
 * Marker interface for Strategic Importance Module notification objects that are TB protected.
 */
public interface IStiNotificationTBProtectedObject {

}
