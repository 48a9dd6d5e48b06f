/*
 * Declares a role assigner that also holds a list of other assigners, which can be replaced as a
 * whole or extended one at a time.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration.assigner;

import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;

import java.util.List;

public interface IChainedRoleAssigner extends ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    void setAssigners(List<ParticipantsConfiguration.ParticipantsCustomRolesAssigner> assigners);

    void addAssigner(ParticipantsConfiguration.ParticipantsCustomRolesAssigner assigner);
}
