package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.services.newapproach.IOperator;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.impl.IAccessibleParticipant;

import java.util.Collection;
import java.util.List;

/**
 * Checks participant sets against role definitions.
 */
public interface IParticipantValidator extends IOperator {

    /**
     * Throws exception when there are not enough mandatory roles defined.
     */
	void validateMandatoryRoles(List<ParticipantRoleDefinition> supportedRoleDefinition, Collection<? extends IAccessibleParticipant> accessibleParticipants);

    /**
     * Throws exception when there are not enough mandatory roles defined.
     */
    void validateMandatoryRoles(List<ParticipantRoleDefinition> supportedRoleDefinition, IParticipantsSupport owner);

    /**
     * Throws exception when participant which is owner of domain object is not found.
     */
    void validateDeletedParticipantExists(IParticipantsSupport domainObject, List<ParticipantRoleDefinition> supportedRoleDefinition, boolean tryToFix);

    /**
     * Throws exception when participant which is owner of domain object is not found.
     */
    void validateDeletedParticipantExists(Collection<? extends IAccessibleParticipant> accessibleParticipants, IParticipantsSupport domainObject, List<ParticipantRoleDefinition> supportedRoleDefinition, boolean tryToFix);
}
