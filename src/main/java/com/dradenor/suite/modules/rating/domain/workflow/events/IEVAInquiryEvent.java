/*
 * Marker interface extending DOEvent, with no members of its own.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.kernel.notification.event.DOEvent;

public interface IEVAInquiryEvent extends DOEvent {

}
