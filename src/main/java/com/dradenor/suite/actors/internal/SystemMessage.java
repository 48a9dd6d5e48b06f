/*
 * Marker type; Mailbox keeps these messages while purging for destruction.
 */
package com.dradenor.suite.actors.internal;

public interface SystemMessage {
}
