/*
 * Restriction kinds for a step option, stored by constant name in its restriction column.
 */
package com.dradenor.suite.modules.rating.domain.approve;

public enum EvaApproveRestrictionOption {
	
	NONE,
	BY_ORG,
	BY_USER
}
