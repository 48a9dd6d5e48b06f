package com.dradenor.suite.modules.cla.domain.notification;

/**
 * Interface should be marked for all Objects, for which shoud by TB transaction used,
 * when this objects are modified in related Service methods
 */
public interface IClaNotificationTBProtectedObject {
}
