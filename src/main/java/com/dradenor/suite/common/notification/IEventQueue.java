/*
 * Contract for subscribing listeners per destination, removing them per destination or everywhere,
 * flushing pending events and accepting incoming events.
 */
package com.dradenor.suite.common.notification;

import java.io.Serializable;

/**
 * Application-wide implementation of the observer design pattern
 */
public interface IEventQueue extends Serializable {

    void subscribe(IEventDestination destination, IListener listener);

    void unsubscribe(IEventDestination hints, IListener listener);

    void unsubscribe(IListener listener);

    void deliverAllPendingEvents();

    void processIncomingEvent(IEvent event);
}
