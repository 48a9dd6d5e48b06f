package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.notification.event.DOEvent;

/**
 * Marker interface for assessment related events.
 * 
 */
public interface IAssessmentEvent extends DOEvent {
    
}
