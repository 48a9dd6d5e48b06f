/*
 * Extends action prefill data with a strategy for setting up participants and a collection of
 * participants given in advance.
 */
package com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data;

import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;

import java.util.Collection;

public interface AutomaticActionCreationPrefillDataProvider extends ActionPrefillDataProvider {

    DevParticipantInitializeStrategy getDevParticipantPrefillStrategy();

    Collection<ParticipantDTO> getPredefinedParticipants();

}
