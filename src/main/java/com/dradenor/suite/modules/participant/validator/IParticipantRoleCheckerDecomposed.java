package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;

/**
 * Same contract as IParticipantRoleChecker, but implementations read role permissions from a list
 * of ParticipantRoleDefinition rather than a map. A role with no definition needs no permission,
 * so it passes. An empty role array or collection also yields true. The subject's class is not
 * required to match the protected class; it only decides whether the subject itself or the whole
 * protected class is checked. Callers must supply a non-null role collection, since the collection
 * overloads read its size.
 */
public interface IParticipantRoleCheckerDecomposed {

    /**
     * Checks that given participant is ready to be assigned this workflow participant
     * roles to a given workflow object.
     * Participant is <i>ready</i> if he/she/it has appropriate permissions to work with the specified workflow object.
     *
     * @param pParticipant is the participant that will be assigned for some role.
     * @param pSubject is the WorkflowObject on which workflow participant should work.
     * @param pParticipantRoles is the collection of the participant roles.
     * @return <code>true</code> if given participant is ready to be assigned above roles for the given workflow object,
     * else <code>false</code>.
     */
    boolean isParticipantReadyForRoles(final Account pParticipant, final IdClassPair pSubject, final Collection<IParticipantRole> pParticipantRoles);

    /**
     * Checks that given participant is ready to be assigned this workflow participant
     * roles to a given workflow object.
     * Participant is <i>ready</i> if he/she/it has appropriate permissions to work with the specified workflow object.
     *
     * @param pParticipant is the participant that will be assigned for some role.
     * @param pSubject is the WorkflowObject on which workflow participant should work.
     * @param pParticipantRoles are the participant roles.
     * @return <code>true</code> if given participant is ready to be assigned above roles for the given workflow object,
     * else <code>false</code>.
     */
    boolean isParticipantReadyForRoles(final Account pParticipant, final IdClassPair pSubject,
            final IParticipantRole... pParticipantRoles);

    /**
     * Checks that given participant is ready to be assigned this workflow participant
     * roles to a given workflow object.
     * Participant is <i>ready</i> if he/she/it has appropriate permissions to work with the specified workflow object.
     *
     * @param pParticipant is the participant that will be assigned for some role.
     * @param pSubject is the WorkflowObject on which workflow participant should work.
     * @param pParticipantRoles is the collection of the participant roles.
     * @return <code>true</code> if given participant is ready to be assigned above roles for the given workflow object,
     * else <code>false</code>.
     */
    boolean isParticipantReadyForRoles(final AccountGroup pParticipant, final IdClassPair pSubject, final Collection<IParticipantRole> pParticipantRoles);

    /**
     * Checks that given participant is ready to be assigned this workflow participant
     * roles to a given workflow object.
     * Participant is <i>ready</i> if he/she/it has appropriate permissions to work with the specified workflow object.
     *
     * @param pParticipant is the participant that will be assigned for some role.
     * @param pSubject is the WorkflowObject on which workflow participant should work.
     * @param pParticipantRoles are the participant roles.
     * @return <code>true</code> if given participant is ready to be assigned above roles for the given workflow object,
     * else <code>false</code>.
     */
    boolean isParticipantReadyForRoles(final AccountGroup pParticipant, final IdClassPair pSubject,
            final IParticipantRole... pParticipantRoles);

}
