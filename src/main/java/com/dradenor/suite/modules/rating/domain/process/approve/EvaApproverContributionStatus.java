/*
 * Four statuses used by contributions and their items, both of which default to CREATED.
 */
package com.dradenor.suite.modules.rating.domain.process.approve;

public enum EvaApproverContributionStatus {
	CREATED, ACCEPTED, DECLINED, CANCELLED;
}
