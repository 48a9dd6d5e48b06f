/*
 * Lets an entity with participants adjust a participants configuration for itself and suggest
 * which participants copier to use.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration;

import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

public interface ParticipantsConfigurationAdapter {

  public void adaptConfiguration(final IParticipantsSupport entityWithParticipants, final ParticipantsConfiguration participantsConfiguration);

  public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier();

}
