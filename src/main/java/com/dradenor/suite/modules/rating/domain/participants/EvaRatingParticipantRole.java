/*
 * Six participant roles: the three config roles plus COORDINATOR, EVALUATOR and RELEASER, all
 * usable as IParticipantRole.
 */
package com.dradenor.suite.modules.rating.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

public enum EvaRatingParticipantRole implements IParticipantRole {
	INITIATOR, ADMINISTRATOR, VIEWER, COORDINATOR, EVALUATOR, RELEASER;
}
