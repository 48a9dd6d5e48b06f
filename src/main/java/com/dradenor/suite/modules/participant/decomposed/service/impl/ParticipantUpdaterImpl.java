/*
 * Updates a set of participants by passing each one, in turn, to the update method inherited from
 * the permission-aware base updater; the loop is marked @Transactional so Spring can run all the
 * updates in one transaction.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantUpdater;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class ParticipantUpdaterImpl extends PermissionableDOUpdatorImpl<IParticipant> implements IParticipantUpdater {

	public ParticipantUpdaterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void updateParticipants(Set<IParticipant> participants) {
		// Participants are updated in the set's iteration order; an empty set updates nothing.
		for (IParticipant participant : participants) {
			update(participant);
		}
	}
}
