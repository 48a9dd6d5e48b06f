/*
 * Pluggable step that fills the participants of a new classification through the given participant
 * store service.
 */
package com.dradenor.suite.modules.cla.services.creation;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

public interface ClaParticipantInitializeStrategy {

    void initializeParticipants(ClaClassification classification, IParticipantStoreStatefulService participantStoreService);
}
