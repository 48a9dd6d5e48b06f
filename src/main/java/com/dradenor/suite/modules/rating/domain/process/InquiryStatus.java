/*
 * Nine inquiry states, whose declaration order also fixes each constant's ordinal value.
 */
package com.dradenor.suite.modules.rating.domain.process;

public enum InquiryStatus {

	SCHEDULED,
	
	CREATED,
	
	IN_COORDINATION,
	
	STARTED,

	IN_PROGRESS,

	FINISHED,

	IN_APPROVAL,

	RELEASED,

	ABORTED;
}
