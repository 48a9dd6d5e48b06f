/*
 * Runs a list of role assigners one after another against the same domain object and participant
 * service, so that several assignment rules act as one. setAssigners and addAssigner build up that
 * list before assignRoles is called.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration.assigner.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.assigner.IChainedRoleAssigner;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ChainedRoleAssigner implements IChainedRoleAssigner {

    /**
     * Stays null until setAssigners or addAssigner is called; setAssigners stores the caller's
     * list reference, so later changes to that list show here.
     */
    List<ParticipantsConfiguration.ParticipantsCustomRolesAssigner> assigners;

    @Override
    public void assignRoles(IDomainObject object, IParticipantStoreStatefulService participantService) {
        // A null or empty list means no roles are assigned; otherwise assigners run in list order.
        if (CollectionUtils.isNotEmpty(assigners)) {
            for (ParticipantsConfiguration.ParticipantsCustomRolesAssigner assigner : assigners) {
                assigner.assignRoles(object, participantService);
            }
        }
    }

    public void setAssigners(List<ParticipantsConfiguration.ParticipantsCustomRolesAssigner> assigners) {
        this.assigners = assigners;
    }

    /**
     * Creates an ArrayList on the first add when no list exists yet; otherwise appends to whatever
     * list setAssigners stored.
     */
    public void addAssigner(ParticipantsConfiguration.ParticipantsCustomRolesAssigner assigner) {
        if (assigners == null) {
            assigners = new ArrayList<ParticipantsConfiguration.ParticipantsCustomRolesAssigner>();
        }
        assigners.add(assigner);
    }
}
