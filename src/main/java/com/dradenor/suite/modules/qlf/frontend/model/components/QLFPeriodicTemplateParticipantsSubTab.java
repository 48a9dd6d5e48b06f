/*
 * Participants box for periodic templates whose deleted-participant check goes to the participant
 * store service, passing false to validateDeletedParticipantExists.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;

/**
 * Participants sub-tab for periodic templates with its own validation of
 * deleted participants.
 *
 */
public class QLFPeriodicTemplateParticipantsSubTab extends NewParticipantsBoxDecomposed {

	@Override
	protected void validateDeletedRarticipantsNotExists() {
		IParticipantStoreStatefulService srv = getSafeParticipantStoreService();
		srv.validateDeletedParticipantExists(false);
	}
}
