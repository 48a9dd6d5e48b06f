/*
 * Empty marker grouping registration events under the shared QLF inquiry event type.
 */
package com.dradenor.suite.modules.qlf.workflow.events;

public interface IRegistrationEvent extends IQLFInquiryEvent {

}
