/*
 * Declares one operation that takes a set of IParticipant objects for updating.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;

import java.util.Set;

public interface IParticipantUpdater {
	void updateParticipants(Set<IParticipant> allAttachedCollection);
}
