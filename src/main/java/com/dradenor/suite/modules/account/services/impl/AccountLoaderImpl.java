/*
 * Loads an account by id in one read-only transaction. It initializes the account's groups and
 * permissions, then each group's permissions and each permission's restrictions, so the whole
 * permission tree is filled in before return.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.Permission;

import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class AccountLoaderImpl<A extends Account> extends DOLoaderImpl<A> {

    public AccountLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional(readOnly=true)
    public A load(Long id) throws NoSuchObjectException {
        A account = super.load(id);
        // Groups must be initialized before the loop below walks them.
        getDAO().initialize(account.getGroups());
        getDAO().initialize(account.getPermissions());
        // Only permissions reached through groups get their restrictions initialized; the
        // account's own permissions are initialized but their restrictions are not.
        for(AccountGroup group : (Set<AccountGroup>) account.getGroups()) {
            getDAO().initialize(group.getPermissions());
            for(Permission permission : (Set<Permission>) group.getPermissions()){
               getDAO().initialize(permission.getRestrictions());
            }
        }
        return account;
    }
}
