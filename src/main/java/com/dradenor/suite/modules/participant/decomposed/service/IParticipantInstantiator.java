/*
 * Declares factories that produce participant objects for an IParticipantsSupport owner.
 * instantiateParticipant yields an IAccountParticipant from an Account, and
 * instantiateGroupParticipant yields an IGroupParticipant from an AccountGroup. Each factory has a
 * single-role overload and a role-collection overload. The interface is an IOperator, like the
 * role instantiator and validator contracts in this package.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.services.newapproach.IOperator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IAccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IGroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;

import java.util.Collection;

public interface IParticipantInstantiator extends IOperator {
	IAccountParticipant instantiateParticipant(Account account, IParticipantRole role, IParticipantsSupport participantsSupport);

	IAccountParticipant instantiateParticipant(Account account, Collection<IParticipantRole> roles, IParticipantsSupport participantsSupport);

    IGroupParticipant instantiateGroupParticipant(AccountGroup accountGroup, IParticipantRole role, IParticipantsSupport participantsSupport);

    IGroupParticipant instantiateGroupParticipant(AccountGroup accountGroup, Collection<IParticipantRole> roles, IParticipantsSupport participantsSupport);
}
