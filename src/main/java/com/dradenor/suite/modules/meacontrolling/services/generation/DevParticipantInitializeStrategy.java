package com.dradenor.suite.modules.meacontrolling.services.generation;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Collection;

/**
 * Interface which describes strategy for generating measure participants.
 */
public interface DevParticipantInitializeStrategy {

    /**
     * Initializes <code>measure</code> participants with the participants of
     * <code>participantStoreService</code>. If providing
     * <code>participantStoreService</code> is not enough to determine correct
     * predefined participants at the current moment, then additional
     * information is passed via <code>sourceParticipants</code>.
     *
     * @param measure measure whose participants are initialized
     * @param participantStoreService participant store service
     * @param sourceParticipants additional source participants
     */
    public void initializeParticipants(MctMeasure measure, IParticipantStoreStatefulService participantStoreService,
            Collection<ParticipantDTO> sourceParticipants);
}
