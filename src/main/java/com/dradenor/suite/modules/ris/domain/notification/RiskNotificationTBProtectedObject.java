package com.dradenor.suite.modules.ris.domain.notification;

/**
 * Marker.
 */
public interface RiskNotificationTBProtectedObject {
    
}
