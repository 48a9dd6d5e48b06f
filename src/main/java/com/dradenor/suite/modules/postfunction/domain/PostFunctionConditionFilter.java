/*
 * Four comparison kinds, stored by name in a condition's CONDITION column.
 */
package com.dradenor.suite.modules.postfunction.domain;

public enum PostFunctionConditionFilter {
	EQUALS,
	
	NOT_EQUALS,
	
	GREATER_THAN,
	
	LESS_THAN;
}
