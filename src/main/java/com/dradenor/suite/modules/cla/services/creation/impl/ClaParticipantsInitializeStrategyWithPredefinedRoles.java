/*
 * Fills a classification's participants from the participants predefined on its template.
 * initializeParticipants reads the template and collects the template's top-level participants as
 * DTOs through the injected stateless store service. It then hands that list to the stateful store
 * service, which re-initializes the classification with it. When the classification has no
 * template, the stateful service is not called, so the participants stay as they were.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Participant initialize strategy that takes the predefined participants from the classification's template.
 */
public class ClaParticipantsInitializeStrategyWithPredefinedRoles implements ClaParticipantInitializeStrategy
{
    @Autowired
    private ParticipantStoreStatelessServiceImpl participantStoreStatelessService;

    @Override
    public void initializeParticipants(final ClaClassification classification, final IParticipantStoreStatefulService storeStatefullService)
    {
        ClaTemplate template = classification.getTemplate();
        // Without a template there is no source of participants, so the method returns without
        // touching the store.
        if (template != null)
        {
            storeStatefullService.reInitializeWithPredefinedParticipants(classification, getParticipantsForClassificationFromSource(template));
        }
    }

    /**
     * get Participants from target Template
     * @param doParticipantsSupport target for extracting participants
     * @return participants
     */
    protected List<ParticipantDTO> getParticipantsForClassificationFromSource(IParticipantsSupport doParticipantsSupport)
    {
        // Each participant found in the given source is turned into a ParticipantDTO. The
        // isTopLevelAnythingFilter from ParticipantsWalkerBuilder keeps only top-level entries.
        return participantStoreStatelessService.findAll(doParticipantsSupport, (IParticipantWalker.IParticipantTransformer) new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
    }
}
