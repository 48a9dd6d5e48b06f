package com.dradenor.suite.kernel.notification.event;

/**
 * Marker interface for immediate events.
 * 
 *
 */
public interface ImmediateEvent {

}
