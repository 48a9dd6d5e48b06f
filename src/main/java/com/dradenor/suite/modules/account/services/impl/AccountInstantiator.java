/*
 * Builds new accounts seeded from a default account that subclasses supply. Each new account gets
 * its own set holding the default's groups and a copy of the default's authorization details.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.AuthorizationDetails;

import java.util.HashSet;
import java.util.Set;

public abstract class AccountInstantiator<A extends Account, AG extends AccountGroup> extends DOInstantiatorImpl<A> {

    public AccountInstantiator(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Called on every instantiate, so the defaults are read afresh each time.
     */
    abstract A getDefaultAccount();
    
    @SuppressWarnings("unchecked")
    @Override
    public A instantiate() {
        A account = super.instantiate();

        A defaultAccount = getDefaultAccount();
        
        // A fresh set, so adding or removing groups on the new account leaves the default's set
        // unchanged; the group objects themselves are shared.
        Set<AG> copyGroups = new HashSet<AG>(defaultAccount.getGroups().size());
        for(AG group : (Set<AG>) defaultAccount.getGroups()) {
            copyGroups.add(group);
        }
        account.setGroups(copyGroups);

        // Stays null when the default has no authorization details; otherwise the new account gets
        // a copy rather than the default's own object.
        AuthorizationDetails defaultAuthorizationDetails = null;
        if(defaultAccount.getAuthorizationDetails() != null) {
            defaultAuthorizationDetails = (AuthorizationDetails) defaultAccount.getAuthorizationDetails().copy();
        }
        account.setAuthorizationDetails(defaultAuthorizationDetails);
        
        return account;
    }

}
