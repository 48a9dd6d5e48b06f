/*
 * Initializes a measure's participants from its action template. When the measure has a template,
 * the template's top-level participants are read through the stateless store, turned into DTOs by
 * ParticipantToDTOTransformer, and used to reinitialize the stateful store for that measure. A
 * measure without a template leaves the store untouched.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DevParticipantFromTemplateInitializeStrategy implements DevParticipantInitializeStrategy {

    @Autowired
    private ParticipantStoreStatelessServiceImpl participantStoreStatelessService;
    
    /**
     * The isTopLevelAnythingFilter restricts the walk to top-level entries, and being protected,
     * this lookup can be overridden by a subclass to draw participants from another source.
     */
    protected List<ParticipantDTO> getParticipantsForMeasureFromSource(final IParticipantsSupport doParticipantsSupport) {
        return participantStoreStatelessService.findAll(doParticipantsSupport, (IParticipantWalker.IParticipantTransformer) new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
    }
    
    @Override
    public void initializeParticipants(MctMeasure measure, IParticipantStoreStatefulService storeStatefullService, Collection<ParticipantDTO> predefinedParticipants) {
        MctActionTemplate template = measure.getTemplate();
        // A null template means nothing is copied and the stateful store keeps whatever it already
        // held.
        if (template != null) {
            storeStatefullService.reInitializeWithPredefinedParticipants (measure, getParticipantsForMeasureFromSource(template));
        }
    }

}
