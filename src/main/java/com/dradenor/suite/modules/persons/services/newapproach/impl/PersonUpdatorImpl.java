/*
 * Runs the inherited permission-aware update for a person, then keeps two related things in step
 * with it. First, it clears the cached person collection of the person's account when that account
 * does not point back to this person. Second, it adjusts the person attached to the logged-in
 * account. The superclass update runs first, so both follow-up steps see the state that the update
 * leaves behind.
 */
package com.dradenor.suite.modules.persons.services.newapproach.impl;

import com.dradenor.suite.kernel.hibernate.HibernateSessionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.persons.domain.Person;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class PersonUpdatorImpl<P extends Person> extends PermissionableDOUpdatorImpl<P>
{
	@Autowired
	private HibernateSessionUtil hibernateSessionUtil;

    public PersonUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional
    public void update(P person) {
        // Must stay first: the cache clearing and current-account checks below assume the person
        // has already been updated.
        super.update(person);

        // If I have already an account and I changed it, clear the person collection from the previous account
        if (person.getAccount() != null && !person.equals(person.getAccount().getPerson()))
            hibernateSessionUtil.clearEntityCollectionCache("com.dradenor.suite.modules.account.domain.Account.person", person.getAccount().getId());

        // Check if we must update the current account
        if (CurrentUser.get() != null && !CurrentUser.isSubstitute()) {
            Account currentAccount = CurrentUser.get();
            Person currentPerson = currentAccount.getPerson();

            // Substitute sessions are skipped. The current account drops its person when it held
            // this person but the person is now unlinked or linked to another account. It takes
            // this updated instance when the person's account is the current account.
            if (currentPerson != null && currentPerson.equals(person) && (person.getAccount() == null || !person.getAccount().equals(currentAccount)))
                currentAccount.setPerson(null);
            else if (person.getAccount() != null && person.getAccount().equals(currentAccount))
                currentAccount.setPerson(person);
        }
    }
}
