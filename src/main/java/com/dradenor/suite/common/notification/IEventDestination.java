package com.dradenor.suite.common.notification;

/**
 * Describe target(s), where event should be delivered to. Implementation of the interface can, for instance, contain list of usernames of client's identifiers
 */
public interface IEventDestination {
}
