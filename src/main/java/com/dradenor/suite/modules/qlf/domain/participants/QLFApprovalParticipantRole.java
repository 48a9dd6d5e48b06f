/*
 * Deprecated set of three participant roles for QLF approvals.
 */
package com.dradenor.suite.modules.qlf.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

@Deprecated
public enum QLFApprovalParticipantRole implements IParticipantRole {
	RESPONSIBLE, ADMINISTRATOR, VIEWER;
}
