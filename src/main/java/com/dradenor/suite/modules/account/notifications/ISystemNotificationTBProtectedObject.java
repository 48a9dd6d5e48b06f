package com.dradenor.suite.modules.account.notifications;

/**
 * Marker interface for DO to be protected from creation/modification/removal
 * in UI.
 * 
 * 
 */
public interface ISystemNotificationTBProtectedObject {

}
