package com.dradenor.suite.messaging.publisher.interceptor;

/**
 * Interceptor for event objects used in {@see IEventPropagator}
 */
public interface IEventInterceptor {
    /**
     * Process {@code eventObject} for an event with {@code eventType}.
     *
     * @param eventObject event data
     * @param eventType event type
     * @return false to stop further {@see IEventPropagator} processing with eventObject and eventType.
     * True else.
     */
    boolean processEvent(Object eventObject, String eventType);
}
