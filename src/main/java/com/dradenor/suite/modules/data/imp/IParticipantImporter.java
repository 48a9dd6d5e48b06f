/*
 * Imports participants of an entity that supports participants.
 */
package com.dradenor.suite.modules.data.imp;

import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

public interface IParticipantImporter {

	void importParticipants(IParticipantsSupport entity);
}
