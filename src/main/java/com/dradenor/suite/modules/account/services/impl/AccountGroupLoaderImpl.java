/*
 * A group loader that, in a read-only transaction, counts existing groups whose names collide with
 * a candidate name.
 */
package com.dradenor.suite.modules.account.services.impl;

import java.util.List;

import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Account group loader that also tells how many groups already carry a given name.
 */
public class AccountGroupLoaderImpl extends AccountGroupLazyAccountsLoaderImpl {

    public AccountGroupLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Counts the groups named exactly so or so followed by a numbered suffix, e.g. "A (2)".
     */
    @Transactional(readOnly = true)
    public int getNumberOfConcurrentName(String name) {
        // One row-count query. For "A" it counts "A" and every name starting with "A (", such as
        // "A (2)" or "A (copy)", since the suffix itself is not checked.
        List result = getDAO().findByCriteria(getDAO().getDetachedCriteria()
                .add(Restrictions.or(Restrictions.eq("name", name), Restrictions.like("name", name + " (", MatchMode.START)))
                .setProjection(Projections.rowCount()));
        // The count comes back as a Number; an empty result reads as 0.
        return result.isEmpty() ? 0 : ((Number) result.get(0)).intValue();
    }
}
