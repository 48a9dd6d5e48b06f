/*
 * Persists external accounts in a transaction, always encoding the password first, with no check
 * of the authorization-details type as the account updater makes.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.DOPersisterImpl;
import com.dradenor.suite.modules.account.domain.ExternalAccount;

import org.springframework.transaction.annotation.Transactional;

public class AnonymousAccountPersister extends DOPersisterImpl<ExternalAccount> {

    public AnonymousAccountPersister() {
        super(ExternalAccount.class);
    }

    @Override
    @Transactional
    public void persist(ExternalAccount account) {
        new AccountPasswordEncoder().encodePassword(account);
        super.persist(account);
    }

}
