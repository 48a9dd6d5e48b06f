/*
 * Answers questions about the account participants attached to a domain object, matching them
 * through each participant's dynamic reference, which holds the object's id and class name. The
 * role queries pair a Hibernate subquery on that reference with an outer query over participants
 * or accounts, run through the injected template or an account DAO. getAccounts returns an account
 * group's members, first reading its lazy collection directly and, if that throws, reloading the
 * group through a DAO chosen by the group's subtype.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;

import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ParticipantUtil {
	@Autowired
	HibernateTemplate template;

	/**
	 * Counts account participants with the given role among the participants of the domain object,
	 * via a subquery on the participants' reference to the object.
	 */
	public boolean isAccountParticipantWithRoleExist(IDomainObject domainObject, String role) {
		DetachedCriteria detachedCriteria1 = DetachedCriteria.forClass(AccountParticipant.class);
		detachedCriteria1.add(Restrictions.eq("dynamicReference.domainObjectId", domainObject.getId()));
		detachedCriteria1.add(Restrictions.eq("dynamicReference.domainObjectClassName", domainObject.toIdClassPair().getClazz().getName()));
		detachedCriteria1.setProjection(Projections.id());

		
		DetachedCriteria detachedCriteria2 = DetachedCriteria.forClass(AccountParticipant.class);
		// Joining the roles collection keeps only participants holding this role; the id
		// restriction below then narrows them to those that reference the object.
		detachedCriteria2.createCriteria("roles").add(Restrictions.eq("role",role));
		
		detachedCriteria2.add(Property.forName("id").in(detachedCriteria1));
		
		detachedCriteria2.setProjection(Projections.count("id"));
		// A count projection yields a single row, so get(0) holds the total.
		Long count = (Long) template.findByCriteria(detachedCriteria2).get(0);

		return count>0 ? true : false;

	}

	/**
	 * Selects the accounts of the domain object's account participants that have the given role.
	 */
	public List<Account> getAccountsByParticipantWithRole(IDomainObject domainObject, String role) {
		assert domainObject != null;
		assert role != null;
		
		DetachedCriteria detachedCriteria1 = DetachedCriteria.forClass(AccountParticipant.class);
		detachedCriteria1.add(Restrictions.eq("dynamicReference.domainObjectId", domainObject.getId()));
		detachedCriteria1.add(Restrictions.eq("dynamicReference.domainObjectClassName", domainObject.toIdClassPair().getClazz().getName()));
		detachedCriteria1.createCriteria("roles").add(Restrictions.eq("role", role));
		// The subquery returns account ids rather than participants, so the outer Account query
		// can select by id; an account shared by several matching participants comes back once.
		detachedCriteria1.setProjection(Projections.property("account.id"));
		
		DAO<Account> accountDAO = (DAO<Account>) DAOImpl.createDAO(Account.class);
		DetachedCriteria detachedCriteria3 = accountDAO.getDetachedCriteria();
		detachedCriteria3.add(Property.forName("id").in(detachedCriteria1));
		
		List<Account> accounts = accountDAO.findByCriteria(detachedCriteria3);
		return accounts;
	}

	public Account getSingleAccountByParticipantWithRole(IDomainObject domainObject, String role) {
		List<Account> accountsWithRole = getAccountsByParticipantWithRole(domainObject, role);
		// Returns null when nothing matches; no ordering is set on the query, so with several
		// matches this code does not fix which account comes first.
		return accountsWithRole.isEmpty() ? null : accountsWithRole.get(0);
	}

	@SuppressWarnings({ "null" })
	public static Set<Account> getAccounts(AccountGroup group) {
		try {
			//access to lazy collection for exception if session is absent
			group.getAccounts().size();
			for (Account a: (Set<Account>) group.getAccounts()) {
				//access to lazy each account
				a.getId();
			}
			return group.getAccounts();
		} catch (Exception e) {
			return (new AccountGroupTxAccessor()).getAccountsInTx(group);
		}
	}
	
	private static class AccountGroupTxAccessor {
		@Transactional
		private Set<Account> getAccountsInTx(AccountGroup group) {
			 DAO dao = null;
			 // Any group that is not an InternalAccountGroup is handled with the
			 // ExternalAccountGroup DAO.
			 if (group instanceof InternalAccountGroup) {
				 dao = DAOImpl.createDAO(InternalAccountGroup.class);
			 } else {
				 dao = DAOImpl.createDAO(ExternalAccountGroup.class);
			 }
			 // Only a group that is not already in the current session is reattached and
			 // initialized, together with its accounts collection; a group already in the session
			 // is returned as it is.
			 if (!dao.contains(group)) {
				dao.reassociate(group);
				dao.initialize(group);
				dao.initialize(group.getAccounts());
			 }
			 return group.getAccounts();
		}
	}

}
