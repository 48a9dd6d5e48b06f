/*
 * Receives events of one generic event type, which is also used to pick matching listeners.
 */
package com.dradenor.suite.common.notification;

public interface IListener<EventType extends IEvent> {

    void onApplicationEvent(EventType event);
}
