/*
 * Loads participant records through the inherited DAO using criteria from the participant criteria
 * builder, and optionally detaches the results from the Hibernate session. loadParticipants builds
 * on loadLazyParticipants. It then initializes each participant's roles and, for group
 * participants, their group, and only after that evicts if asked. The single-participant loaders
 * return the first match or null. Another method projects the account ids of a group's members.
 * Eviction goes through the Hibernate template.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.IAccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IGroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.ParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantCriteriaBuilder;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantLoader;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Configurable
public class ParticipantLoaderImpl extends DOLoaderImpl<IParticipant> implements IParticipantLoader {

	public ParticipantLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Autowired
	IParticipantCriteriaBuilder participantCriteriaBuilder;

	/**
	 * Used here only to evict participants from the session.
	 */
	@Autowired
	private HibernateTemplate hibernateTemplate;

	/**
	 * Note: this method loads and initializes all lazy collections we need including roles and members of role (if role type is group) 
	 * {@inheritDoc}
	 */
	@Transactional( readOnly = true)
	public List<IParticipant> loadParticipants(IdClassPair idClassPair, boolean autoEvict) {

		// Eviction is deferred (false) so the participants stay attached while their lazy data is
		// initialized below, because Hibernate cannot lazily load data for an evicted entity.
		List<IParticipant> participants = loadLazyParticipants(idClassPair, false);

		if (participants != null) {
			for (IParticipant participant : participants) {
				
				// Initialize roles
				for (ParticipantRole role : participant.getRoles()) {
					// Iterating getRoles() loads the role collection, and each role is then
					// initialized so it can be read after the session is gone.
					getDAO().initialize(role);
				}
				
			}
		}
		
		// This second pass looks only at group participants. isEmpty treats both null and empty as
		// nothing to do.
		if (!CollectionUtils.isEmpty(participants)) {
			for (IParticipant participant : participants) {
				if (participant instanceof GroupParticipant) {
					
					// Initialize accounts in group
					AccountGroup accountGroup = ((GroupParticipant) participant).getGroup();
					// This initializes the group object referenced by the participant.
					getDAO().initialize(accountGroup);
				}
			}
		}

		// Eviction happens after both initialization passes, so detached participants keep their
		// initialized roles and groups.
		if (autoEvict) {
			evict(participants);
		}

		return participants;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<IParticipant> loadLazyParticipants(IdClassPair idClassPair, boolean autoEvict) {

		// Now we need to locate the existing participants (if any)
		DetachedCriteria criteria = participantCriteriaBuilder.createParticipantByDomainObjectCriteria(idClassPair);

		// The result may be empty. The null check in loadParticipants also guards against a null
		// return.
		List<IParticipant> participants = getDAO().findByCacheableCriteria(criteria);

		if (autoEvict) {
			evict(participants);
		}

		return participants;
	}

	/**
	 * {@inheritDoc}
	 */
	public IAccountParticipant loadLazyParticipant(IdClassPair domainObject, Account account, boolean autoEvict) {

		DetachedCriteria criteria = participantCriteriaBuilder.createParticipantByDomainObjectAndAccountCriteria(domainObject, account);

		List<IParticipant> participants = getDAO().findByCacheableCriteria(criteria);

		Iterator<IParticipant> iter = participants.iterator();
		// Only the first row is used, and any further matches are ignored. The cast assumes the
		// account criteria return account participants. No match gives null.
		IAccountParticipant p = iter.hasNext() ? (IAccountParticipant) iter.next() : null;

		if (autoEvict) {
			evict(p);
		}

		return p;
	}

	/**
	 * {@inheritDoc}
	 */
	public IGroupParticipant loadLazyParticipant(IdClassPair domainObject, AccountGroup accountGroup, boolean autoEvict) {

		DetachedCriteria criteria = participantCriteriaBuilder.createParticipantByDomainObjectAndGroupCriteria(domainObject, accountGroup);

		List<IParticipant> participants = getDAO().findByCacheableCriteria(criteria);

		Iterator<IParticipant> iter = participants.iterator();
		// Same first-match rule as the account variant, with a cast to the group participant type.
		IGroupParticipant p = iter.hasNext() ? (IGroupParticipant) iter.next() : null;

		if (autoEvict) {
			evict(p);
		}

		return p;
	}

	/**
	 * {@inheritDoc}
	 */
	@Transactional( readOnly = true)
	public Collection<Long> loadAccountIdsForAccountGroupParticipant(AccountGroup group, boolean skipAccountsWithoutPerson) {

		// The query runs against the group's runtime class aliased as ag, joins its accounts as a,
		// and returns only the account ids. For example, a group with three accounts, one of them
		// flagged deleted, yields three ids when skipAccountsWithoutPerson is false and at most
		// two when it is true.
		DetachedCriteria criteria = DetachedCriteria.forClass(group.getClass(), "ag");
		criteria.add(Restrictions.eq("ag.id", group.getId()));
		criteria.createAlias("ag.accounts", "a");
		if (skipAccountsWithoutPerson) {
			// The inner join drops accounts that have no person. The next two restrictions also
			// drop accounts whose person or account is flagged deleted.
			criteria.createAlias("a.person", "p", DetachedCriteria.INNER_JOIN);
			criteria.add(Restrictions.eq("p.deleteFlag", false));
			criteria.add(Restrictions.eq("a.deleteFlag", false));
		}
		criteria.setProjection(Projections.property("a.id"));

		return getDAO().findByCriteria(criteria);
	}

	/** 
	 * Helper methods - evict all unused proxies
	 */

	private void evict(Collection<IParticipant> participants) {
		// Null and empty collections are treated alike and leave the session untouched.
		if (org.apache.commons.collections.CollectionUtils.isEmpty(participants)) {
			return;
		} else {

			for (IParticipant participant : participants) {
				hibernateTemplate.evict(participant);
			}

		}
	}
	
	private void evict(IParticipant participant) {
		hibernateTemplate.evict(participant);
	}

}
