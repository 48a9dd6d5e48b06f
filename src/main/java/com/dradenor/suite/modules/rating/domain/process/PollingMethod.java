/*
 * Declares four polling methods as plain constants without fields or methods.
 */
package com.dradenor.suite.modules.rating.domain.process;

public enum PollingMethod {
	
	SINGLE,
	
	POLL,
	
	ONEANSWER,
	
	ALLANSWER;
}
