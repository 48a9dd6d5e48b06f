/*
 * Data type names; DataType stores the chosen constant by name.
 */
package com.dradenor.suite.modules.hardfact.domain;

public enum DataTypeNameEnum {
	
	SINGLE_NUMBER, 
	SINGLE_TEXT;
	
}
