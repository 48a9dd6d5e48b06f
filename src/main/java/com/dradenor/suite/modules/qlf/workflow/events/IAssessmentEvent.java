/*
 * Empty marker grouping assessment events under the QLF inquiry event type.
 */
package com.dradenor.suite.modules.qlf.workflow.events;

public interface IAssessmentEvent extends IQLFInquiryEvent {

}
