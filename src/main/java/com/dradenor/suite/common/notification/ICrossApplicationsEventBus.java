/*
 * Publishes events and lets event queues register and unregister with it.
 */
package com.dradenor.suite.common.notification;

public interface ICrossApplicationsEventBus {

    void publishEvent(IEvent event);

    void register(IEventQueue queue);

    void unRegister(IEventQueue queue);
}
