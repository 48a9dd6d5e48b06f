/*
 * Extends the generic Persister for IParticipant with addParticipants, which takes a whole set of
 * participants in one call.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;

import java.util.Set;

public interface IParticipantPersister extends Persister<IParticipant> {

	void addParticipants(Set<IParticipant> allAttachedCollection);
}
