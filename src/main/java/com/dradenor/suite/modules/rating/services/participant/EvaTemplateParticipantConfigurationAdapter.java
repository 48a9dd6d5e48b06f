/*
 * Plugs evaluation templates into the participant configuration mechanism. adaptConfiguration
 * leaves the given configuration unchanged, and suggestParticipantsCopier returns a copier that
 * delegates to getSuggestedParticipants on EvaParticipantsService.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of {@link ParticipantsConfigurationAdapter} for Evaluation Template
 */
public class EvaTemplateParticipantConfigurationAdapter implements ParticipantsConfigurationAdapter {
    @Autowired
    private EvaParticipantsService evaParticipantsService;

    @Override
    public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
    }

    /**
     * The copier casts its source to EvaluationTemplate, so any other type throws
     * ClassCastException. It uses the public overload, so the current user becomes the initiator.
     */
    public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
        return new ParticipantsConfiguration.ParticipantsCopier() {
            public List<ParticipantDTO> suggestParticipant(IParticipantsSupport sourceObject) {
                return evaParticipantsService.getSuggestedParticipants((EvaluationTemplate) sourceObject);
            }
        };
    }
}
