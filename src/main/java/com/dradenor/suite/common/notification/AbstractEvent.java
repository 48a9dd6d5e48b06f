package com.dradenor.suite.common.notification;

import java.util.Date;

/**
 * Any event, which you would like to emit via application listener and event processor mechanism, should derives
 * from this abstract class. Your aim here is just to carry piece of information you may need inside some application event listener.
 */
public abstract class AbstractEvent implements IEvent {

    /**
     * Set when the event object is created, not when it is delivered.
     */
    protected Date eventTime = new Date();
    /**
     * Used by the queue as the key that selects which subscriber group receives this event.
     */
    protected IEventDestination destinationFilter;

    protected AbstractEvent(IEventDestination destinationFilter) {
        this.destinationFilter = destinationFilter;
    }

    @Override
    public Date getEventTime() {
        return eventTime;
    }

    @Override
    public IEventDestination getDestination() {
        return destinationFilter;
    }
}
