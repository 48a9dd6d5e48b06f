/*
 * Collects, once per subsystem start, the names of every class that any notification configurer
 * bean reports as supported by notification. The calls must come in order: setApp, then
 * injectOuterReferences, which fetches all INotificationConfigurer beans from the application
 * context, then initialize, which builds a new set from them. Calling initialize first fails on
 * the null configurer collection.
 */
package com.dradenor.suite.kernel.notification.util;

import com.dradenor.suite.common.App;
import com.dradenor.suite.kernel.notification.INotificationConfigurer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemInitializer;
import com.dradenor.suite.kernel.spring.subsystem.processors.ISubsystemReferenceInjector;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class NotificationUtil implements ISubsystemInitializer, ISubsystemReferenceInjector {
    private Set<String> classNamesOfObjectsSupportedByNotification;
    private App app;
    private Collection<INotificationConfigurer> notificationConfigurers;

    @Override
    public void initialize() {
        classNamesOfObjectsSupportedByNotification = new HashSet<>();
        for (INotificationConfigurer configurer : notificationConfigurers) {
            // A configurer that returns null is skipped, and a class listed by several configurers
            // appears once because the names go into a HashSet.
            if (configurer.getClassNamesOfObjectsSupportedByNotification() != null) {
                for (Class objectClass : configurer.getClassNamesOfObjectsSupportedByNotification()) {
                    classNamesOfObjectsSupportedByNotification.add(objectClass.getName());
                }
            }
        }
    }

    public void setApp(App app) {
        this.app = app;
    }

    /**
     * Null until initialize has run; the set itself is handed out, not a copy.
     */
    public Set<String> getClassNamesOfObjectsSupportedByNotification() {
        return classNamesOfObjectsSupportedByNotification;
    }

    protected void setClassNamesOfObjectsSupportedByNotification(Set<String> classNamesOfObjectsSupportedByNotification) {
        this.classNamesOfObjectsSupportedByNotification = classNamesOfObjectsSupportedByNotification;
    }

    @Override
    public void injectInnerReferences() {
    }

    @Override
    public void injectOuterReferences() {
        notificationConfigurers = app.getContext().getBeansOfType(INotificationConfigurer.class).values();
    }
}
