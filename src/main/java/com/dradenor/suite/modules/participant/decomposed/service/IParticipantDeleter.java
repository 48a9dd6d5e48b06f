/*
 * Extends the generic Deleter for IParticipant with three removal entry points. They take an
 * explicit set of participants, a domain object id alone, or a domain object id together with a
 * collection of account entities.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;

import java.util.Collection;
import java.util.Set;

public interface IParticipantDeleter extends Deleter<IParticipant> {
	void deleteParticipants(Set<IParticipant> participants);

	void deleteObjectParticipants(IdClassPair domainObjectId);

	void deleteParticipants(IdClassPair domainObjectId, Collection<AbstractAccountEntity> abstractAccountEntities);
}
