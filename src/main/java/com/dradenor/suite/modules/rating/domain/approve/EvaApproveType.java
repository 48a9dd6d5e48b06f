/*
 * Approve type values for a step, stored by constant name in its APPROVE_TYPE column.
 */
package com.dradenor.suite.modules.rating.domain.approve;

public enum EvaApproveType {
	SINGLE, MULTIPLE_ONE_MUST_APPROVE, MULTIPLE_ALL_MUST_APPROVE;
}
