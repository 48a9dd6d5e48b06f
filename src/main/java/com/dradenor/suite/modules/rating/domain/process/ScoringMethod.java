package com.dradenor.suite.modules.rating.domain.process;

public enum ScoringMethod {

	NONE, 
	
	ADD,
	
	WEIGHTEDAVERAGE
}
