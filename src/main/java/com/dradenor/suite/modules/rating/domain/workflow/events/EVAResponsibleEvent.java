/*
 * Adds nothing to the inquiry event, so only its type distinguishes it.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

public class EVAResponsibleEvent extends EVAInquiryEvent {
}
