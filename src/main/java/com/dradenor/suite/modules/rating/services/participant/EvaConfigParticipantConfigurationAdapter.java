/*
 * Participant configuration adapter for configuration objects. It leaves the configuration
 * untouched and only provides a copier that asks EvaParticipantsService for suggested participants
 * of the source object.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Suggesting logic for participants of configuration objects
 */
public class EvaConfigParticipantConfigurationAdapter implements ParticipantsConfigurationAdapter {

    @Autowired
    private EvaParticipantsService evaParticipantsService;


    /**
     * Configuration objects keep the default participant configuration, with no role or scope
     * changes.
     */
    @Override
    public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
        // do nothing
    }


    public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
        return new ParticipantsConfiguration.ParticipantsCopier() {
            public List<ParticipantDTO> suggestParticipant(IParticipantsSupport sourceObject) {
                // Unlike the rating adapter, no cast is made here, so any participant-supporting
                // object can be passed.
                return evaParticipantsService.getSuggestedConfigObjectParticipants(sourceObject);
            }
        };
    }

}
