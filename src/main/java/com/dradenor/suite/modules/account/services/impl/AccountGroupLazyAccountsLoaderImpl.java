/*
 * Loads an account group by id inside one read-only transaction. It then initializes the group's
 * permissions, its account ids and each permission's restrictions before returning, so callers get
 * those collections filled in.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;

import org.springframework.transaction.annotation.Transactional;

/**
 * Loads Account Group with lazy init collections
 */
public class AccountGroupLazyAccountsLoaderImpl extends DOLoaderImpl<AccountGroup>{

    public AccountGroupLazyAccountsLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }


    @Override
    @Transactional(readOnly = true)
    public AccountGroup load(Long id) throws NoSuchObjectException {
        // Base load comes first; every initialize call below works on the group it returns.
        AccountGroup<?> group = super.load(id);
        getDAO().initialize(group.getPermissions());
        getDAO().initialize(group.getAccountIds());
        // Restrictions hang off each permission, so this loop must follow initializing the
        // permissions set it iterates.
        for(Permission p:group.getPermissions()){
            getDAO().initialize(p.getRestrictions());
        }
        return group;
    }
}
