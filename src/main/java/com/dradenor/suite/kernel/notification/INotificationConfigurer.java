package com.dradenor.suite.kernel.notification;

import java.util.Set;

/**
 * The returned set defines which object classes the notification system handles.
 */
public interface INotificationConfigurer {
    
    /**
     * Returns classes of objects that supported by application notification system
     * 
     * @return
     */
    Set<Class> getClassNamesOfObjectsSupportedByNotification();    
}
