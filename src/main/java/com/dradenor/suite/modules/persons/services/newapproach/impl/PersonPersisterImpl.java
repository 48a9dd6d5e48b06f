/*
 * Saves a Person through the permission-aware persister, then keeps the cached and in-memory
 * account links consistent. If the person's account does not point back at it, that account's
 * cached person entry is evicted. For a logged-in, non-substitute user, the current Account is
 * then relinked to the saved instance or unlinked.
 */
package com.dradenor.suite.modules.persons.services.newapproach.impl;

import com.dradenor.suite.kernel.hibernate.HibernateSessionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class PersonPersisterImpl<P extends Person> extends PermissionableDOPersisterImpl<P> {

    @Autowired
    private HibernateSessionUtil hibernateSessionUtil;

    public PersonPersisterImpl(Class<P> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void persist(P person) {
        super.persist(person);
        // For example, if person P now names account A but A.person is still Q, A's cached
        // Account.person entry is cleared by A's id.
        if (person.getAccount() != null && !person.equals(person.getAccount().getPerson())) {
            hibernateSessionUtil.clearEntityCollectionCache("com.dradenor.suite.modules.account.domain.Account.person", person.getAccount().getId());
        }

        if (CurrentUser.get() != null && !CurrentUser.isSubstitute()) {
            Account currAccount = CurrentUser.get();
            Person currPerson = currAccount.getPerson();
            if (currPerson != null && currPerson.equals(person)) {
                if (person.getAccount() != null && person.getAccount().equals(currAccount)) {
                    currAccount.setPerson(person);
                } else {
                    // The user's own person has moved to another account or to none, so the
                    // session account must no longer reference it.
                    currAccount.setPerson(null);
                }
            } else {
                if (person.getAccount() != null && person.getAccount().equals(currAccount)) {
                    // so this will make the person from account instance be exactly the same
                    // as the person instance we just persisted...
                    currAccount.setPerson(person);
                }
            }
        }
    }

}
