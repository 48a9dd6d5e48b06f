/*
 * Result value kinds; the shown calculation methods use only NUMBER and TEXT.
 */
package com.dradenor.suite.modules.hardfact.domain.component;

public enum ValueType
{
	NUMBER, TEXT, DATE, NUMBER_TEXT;
	
}
