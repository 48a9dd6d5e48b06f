/*
 * Declares builders of Hibernate DetachedCriteria for participant queries, each keyed by an
 * IdClassPair domain object id. Four of the five are also narrowed by either an Account or an
 * AccountGroup. A DetachedCriteria is built without a session and is executed later against one.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;

import org.hibernate.criterion.DetachedCriteria;

public interface IParticipantCriteriaBuilder {

	DetachedCriteria createParticipantByDomainObjectCriteria(IdClassPair domainObjectId);

	DetachedCriteria createParticipantRolesByDOAndAccountCriteria(IdClassPair domainObjectId, Account account);

	DetachedCriteria createParticipantRolesByDOAndGroupCriteria(IdClassPair domainObjectId, AccountGroup accountGroup);

	DetachedCriteria createParticipantByDomainObjectAndAccountCriteria(IdClassPair domainObjectId, Account account);

	DetachedCriteria createParticipantByDomainObjectAndGroupCriteria(IdClassPair domainObjectId, AccountGroup accountGroup);
}
