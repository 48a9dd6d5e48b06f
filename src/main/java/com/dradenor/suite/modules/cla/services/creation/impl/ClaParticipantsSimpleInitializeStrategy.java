/*
 * Initializes a classification's participants by delegating entirely to the stateful store
 * service's initialize method, with no template participants passed in.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

public class ClaParticipantsSimpleInitializeStrategy implements ClaParticipantInitializeStrategy
{
    @Override
    public void initializeParticipants(final ClaClassification classification, final IParticipantStoreStatefulService storeStatefullService)
    {
        storeStatefullService.initialize(classification);
    }
}
