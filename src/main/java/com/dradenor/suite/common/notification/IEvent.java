/*
 * Event that exposes its time and the destination used to route it.
 */
package com.dradenor.suite.common.notification;

import java.util.Date;

public interface IEvent {

    Date getEventTime();

    IEventDestination getDestination();
}
