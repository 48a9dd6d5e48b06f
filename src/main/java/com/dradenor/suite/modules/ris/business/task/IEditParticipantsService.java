/*
 * Participant-editing task contract; the participant store must be supplied before the action is
 * finished.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

public interface IEditParticipantsService extends IManageActionService {

    void setParticipantService(IParticipantStoreStatefulService participantService);

}
