/*
 * Declares one lookup that maps an event to the moment at which it fires.
 */
package com.dradenor.suite.common.notification.resolver;

import com.dradenor.suite.common.notification.EventFiringMoment;
import com.dradenor.suite.common.notification.IEvent;

public interface IEventResolver {

	EventFiringMoment resolveFiringMoment(IEvent event);

}
