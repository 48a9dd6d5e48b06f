/*
 * Suggests which participants to carry over when a participant-supporting object is copied in the
 * configuration area. It reads every top-level participant of the source and keeps only their
 * StiConfigParticipantRole roles. A responsible who is not the current user is turned into an
 * administrator, while administrators and viewers keep their roles. Participants left without
 * roles are dropped, and if the current user was not among the responsibles, they are appended as
 * RESPONSIBLE. adaptConfiguration changes nothing.
 */
package com.dradenor.suite.modules.sti.services.participant;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.sti.domain.participants.StiConfigParticipantRole;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class StiConfigParticipantConfigurationAdapter implements ParticipantsConfigurationAdapter {

    @Autowired
    protected IParticipantStoreStatelessService participantStoreStatelessService;

    @Override
    public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
    }

    @Override
    public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
        return new ParticipantsConfiguration.ParticipantsCopier() {

            @Override
            public List<ParticipantDTO> suggestParticipant(IParticipantsSupport sourceObject) {
                return getSuggestedParticipants(sourceObject);
            }

            //Rules for init collection participants
            private List<ParticipantDTO> getSuggestedParticipants(IParticipantsSupport sourceObject) {
                // Starts from all top-level participants of the source object, as DTOs holding the
                // account and its roles.
                List<ParticipantDTO> sourceParticipants = participantStoreStatelessService.findAll(sourceObject, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
                List<ParticipantDTO> participantsForCopy = new ArrayList<>();
                // Becomes true only when the current user held RESPONSIBLE on the source, which
                // decides whether a RESPONSIBLE entry is appended at the end.
                boolean hasInitiator = false;
                for (ParticipantDTO participant : sourceParticipants) {
                    AbstractAccountEntity account = participant.getEntity();
                    // A fresh role set per participant; roles of other types and
                    // StiConfigParticipantRole constants without a case here are never added to
                    // it.
                    Set<IParticipantRole> roles = new HashSet<>();
                    for (IParticipantRole role : participant.getRoles()) {
                        if(role instanceof StiConfigParticipantRole){
                            switch ((StiConfigParticipantRole) role) {
                                case RESPONSIBLE:
                                    // Only the current user may keep RESPONSIBLE on the copy; any
                                    // other responsible is downgraded to ADMINISTRATOR.
                                    if (!CurrentUser.get().equals(account)) {
                                        roles.add(StiConfigParticipantRole.ADMINISTRATOR);
                                    } else {
                                        hasInitiator = true;
                                        roles.add(role);
                                    }
                                    break;
                                case ADMINISTRATOR:
                                case VIEWER:
                                    roles.add(role);
                            }
                        }
                    }
                    // A participant whose roles were all filtered out is not copied at all.
                    if (!roles.isEmpty()) {
                        participantsForCopy.add(new ParticipantDTO(account, roles));
                    }
                }
                // Example: source A RESPONSIBLE and B VIEWER, copied by C, gives A ADMINISTRATOR,
                // B VIEWER and a new entry for C as RESPONSIBLE.
                if (!hasInitiator) {
                    participantsForCopy.add(new ParticipantDTO(CurrentUser.get(), StiConfigParticipantRole.RESPONSIBLE));
                }
                return participantsForCopy;
            }
        };
    }
}
