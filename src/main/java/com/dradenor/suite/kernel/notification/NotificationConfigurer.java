/*
 * Keeps the set of classes the notification system supports, injected through the setter and
 * returned as the same reference; the constructor sets nothing, so the getter returns null until
 * configured.
 */
package com.dradenor.suite.kernel.notification;

import java.util.Set;

public class NotificationConfigurer implements INotificationConfigurer {

    private Set<Class> classNamesOfObjectsSupportedByNotification;

    public NotificationConfigurer() {
    }

    @Override
    public Set<Class> getClassNamesOfObjectsSupportedByNotification() {
        return classNamesOfObjectsSupportedByNotification;
    }

    public void setClassNamesOfObjectsSupportedByNotification(Set<Class> classNamesOfObjectsSupportedByNotification) {
        this.classNamesOfObjectsSupportedByNotification = classNamesOfObjectsSupportedByNotification;
    }
}
