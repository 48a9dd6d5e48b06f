/*
 * Abstract base for internal-person services that adds organization and account-collection lookups
 * on top of the DAO from PersonServiceImpl. Both queries hand their criteria to getPersonDao(),
 * and subclasses only fix the type P.
 */
package com.dradenor.suite.modules.persons.services.impl;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.services.InternalPersonService;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Internal person service implementation.
 *
 * @see InternalPerson
 * @see InternalPersonService
 */
public abstract class InternalPersonServiceImpl<P extends InternalPerson> extends PersonServiceImpl<P> implements InternalPersonService<P> {

    @Override
    @Transactional(readOnly = true)
    public List<P> getPersonsByOrganization(Organization org) {
        DetachedCriteria criteria = getPersonDao().getDetachedCriteria();
        // org must not be null, since its id is read here; the match compares organization ids,
        // and unlike the supplier lookup for external persons, no order is set.
        criteria.add(Restrictions.eq("organization.id", org.getId()));

        return getPersonDao().findByCriteria(criteria);
    }

    @Override
    public List<P> getPersonsByAccountCollection(Collection<Account> accountCollection) {
        // The criteria is built directly for InternalPerson with alias topSelect instead of from
        // the DAO, so the query targets InternalPerson whatever type P a subclass binds.
        DetachedCriteria criteria = DetachedCriteria.forClass(InternalPerson.class, "topSelect");
        criteria.add(AdvancedRestrictions.in("account", accountCollection));

        return getPersonDao().findByCriteria(criteria);
    }

}
