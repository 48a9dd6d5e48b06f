/*
 * A two-constant YES/NO enumeration with no fields or behaviour.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

public enum ReleasedStatus {

	YES,
	NO;
	
}
