/*
 * Four evaluation methods: STANDARD and three whose names start with COMPARE.
 */
package com.dradenor.suite.modules.rating.domain.process;

public enum EvaluationMethod {
	
	STANDARD,
	
	COMPAREEVALUATORS,
	
	COMPARETIME,
	
	COMPARECLASS
}
