/*
 * Extends the generic Loader for ParticipantRole with two queries. One returns the roles an
 * account entity holds on one IParticipantsSupport object, as IParticipantRole values; the other
 * returns every existing role as ParticipantRole entities.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;

import java.util.Collection;

public interface IParticipantRoleLoader extends Loader<ParticipantRole> {

    Collection<IParticipantRole> loadRolesByDOAndAccount(IParticipantsSupport participantsSupport, AbstractAccountEntity who);
    Collection<ParticipantRole> loadAllExistingRoles();
}
