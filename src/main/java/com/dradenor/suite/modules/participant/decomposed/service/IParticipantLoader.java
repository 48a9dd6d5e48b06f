/*
 * Extends the generic Loader for IParticipant with lookups keyed by an IdClassPair domain object
 * id. loadParticipants and loadLazyParticipants return lists for a whole domain object under an
 * applyFullAccess flag. The two loadLazyParticipant overloads return one account or one group
 * participant. loadAccountIdsForAccountGroupParticipant yields account ids as Long values for a
 * group.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IAccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IGroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;

import java.util.Collection;
import java.util.List;

public interface IParticipantLoader extends Loader<IParticipant> {

	List<IParticipant> loadParticipants(IdClassPair domainObjectId, boolean applyFullAccess);

	List<IParticipant> loadLazyParticipants(IdClassPair domainObjectId, boolean applyFullAccess);

    /**
     * Both single-participant overloads and the account-id lookup take a transactional flag chosen
     * by the caller, while the list loads do not.
     */
    IAccountParticipant loadLazyParticipant(IdClassPair domainObjectId, Account account, boolean transactional);

    IGroupParticipant loadLazyParticipant(IdClassPair domainObjectId, AccountGroup accountGroup, boolean transactional);

    Collection<Long> loadAccountIdsForAccountGroupParticipant(AccountGroup accountGroup, boolean transactional);
}
