/*
 * Saves participants through the permission-aware base persister, one persist call per
 * participant, inside a single transaction.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantPersister;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class ParticipantPersisterImpl extends PermissionableDOPersisterImpl<IParticipant> implements IParticipantPersister {

	public ParticipantPersisterImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional
	public void addParticipants(Set<IParticipant> participants) {
		// The loop runs in one Spring transaction, so a runtime exception rolls back the
		// participants already persisted. A null set throws before any persist.
		for (IParticipant p : participants) {
			persist(p);
		}

	}
}
