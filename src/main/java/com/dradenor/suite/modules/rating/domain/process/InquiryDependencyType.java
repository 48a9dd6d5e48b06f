/*
 * Declares six inquiry dependency types as plain constants with no fields or behaviour.
 */
package com.dradenor.suite.modules.rating.domain.process;

public enum InquiryDependencyType {	
	
	PERIODIC,

	SPONTANEOUS, 

	LOCAL_DEFINITIONED,
	
	LOCAL_GENERATED,
	
	AGGREGATED, 
	
	TARGETDEFINITION
}
