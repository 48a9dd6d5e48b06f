/*
 * Dependency rules stored by name on a post function, which defaults to NO_CONDITION.
 */
package com.dradenor.suite.modules.postfunction.domain;

public enum PostFunctionDependencyRule {
	NO_CONDITION,
	
	AT_LEAST_ONE,
	
	All;
}
