/*
 * Follow-up kinds stored by name in a post function's FOLLOW_UP_TYPE column.
 */
package com.dradenor.suite.modules.postfunction.domain;

public enum PostFunctionFollowUpType {
	CREATE_ONCE,
	
	CREATE_PASSIVE_SERIES,
	
	ROLE;
}
