package com.dradenor.suite.kernel.notification.event;

/**
 * Base class for all workflow notification events.
 * 
 *
 */
public abstract class WorkflowEvent extends Event implements DOEvent {

}
