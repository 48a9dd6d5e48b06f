package com.dradenor.suite.modules.rating.domain.process;

public enum VolumeScopingMethod {
	
	MANUAL,
	
	MANUAL_MANDATORY,
	
	NONE
}
