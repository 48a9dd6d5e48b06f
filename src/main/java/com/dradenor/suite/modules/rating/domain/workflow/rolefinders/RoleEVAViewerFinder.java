package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;

/**
 * Notifies the participants of the rating that hold the VIEWER role.
 */
public class RoleEVAViewerFinder extends RoleEVASpecialParticipantFinder {

	public RoleEVAViewerFinder() {
		super.role = EvaRatingParticipantRole.VIEWER;
	}
}
