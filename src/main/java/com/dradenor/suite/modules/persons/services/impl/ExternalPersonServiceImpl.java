/*
 * Abstract base for external-person services that adds supplier and account-collection lookups on
 * top of the DAO from PersonServiceImpl. getPersonsByEmail from ExternalPersonService is left for
 * subclasses to implement.
 */
package com.dradenor.suite.modules.persons.services.impl;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;

import java.util.Collection;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * External person service implementation.
 *
 * @see ExternalPerson
 * @see ExternalPersonService
 */
public abstract class ExternalPersonServiceImpl<P extends ExternalPerson> extends PersonServiceImpl<P> implements ExternalPersonService<P> {

    @Override
    @Transactional(readOnly = true)
    public List<P> getPersonsBySupplier(Supplier sup) {
        DetachedCriteria criteria = getPersonDao().getDetachedCriteria();

        // sup must not be null, since its id is read here; the match compares the supplier id
        // rather than the whole Supplier object.
        criteria.add(Restrictions.eq("supplier.id", sup.getId()));
        // Results are sorted by last name ascending; the account-collection query below sets no
        // order.
        criteria.addOrder(Order.asc("lastName"));

        return getPersonDao().findByCriteria(criteria);
    }

    @Override
    public List<P> getPersonsByAccountCollection(Collection<Account> accountCollection) {
        // The criteria is built directly for ExternalPerson with alias topSelect instead of from
        // the DAO, so the query targets ExternalPerson whatever type P a subclass binds.
        DetachedCriteria criteria = DetachedCriteria.forClass(ExternalPerson.class, "topSelect");
        criteria.add(AdvancedRestrictions.in("account", accountCollection));

        return getPersonDao().findByCriteria(criteria);
    }
}
