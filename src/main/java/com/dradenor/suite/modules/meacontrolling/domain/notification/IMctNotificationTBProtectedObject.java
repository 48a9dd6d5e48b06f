package com.dradenor.suite.modules.meacontrolling.domain.notification;

/**
 * Marker interface to indicate that a given object is Mct
 * notification component.
 * 
 */
public interface IMctNotificationTBProtectedObject {
}
