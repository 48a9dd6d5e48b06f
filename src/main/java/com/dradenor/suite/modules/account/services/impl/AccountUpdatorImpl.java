/*
 * Updates accounts in one transaction: encodes a password-based account's password, runs the
 * account rules before the inherited update rules, and saves through the parent updater. After
 * saving it refreshes the logged-in user's person and publishes an update event.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Validator;
import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AccountUpdatorImpl<A extends Account> extends PermissionableDOUpdatorImpl<A> {

    private Validator<A> accountValidator;

    @Autowired(required=false)
    private IEventPropagator jmsEventPropagator;

    public AccountUpdatorImpl(Class domainObjectClass) {
        super(domainObjectClass);
        // Runs after super(), so getDAO() returns the parent's DAO, which the validator reuses for
        // its uniqueness queries.
        accountValidator = new AccountValidatorImpl<>(getDAO());
    }

    @Override
    @Transactional
    public void update(A account) {
        // Encoding happens before super.update, so only the encoded form is stored.
        if(account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            new AccountPasswordEncoder().encodePassword(account);
        }

        super.update(account);

        Account currentAccount = CurrentUser.get(); 
        // Skipped when acting as a substitute; otherwise, if the saved account is the logged-in
        // one, its in-memory copy gets the new person so the session sees the change.
        if(currentAccount != null && !CurrentUser.isSubstitute() && currentAccount.equals(account)) {
            currentAccount.setPerson(account.getPerson());
        }

        // The propagator is optional (required=false); without it no event is sent.
        if(jmsEventPropagator!=null) {
            jmsEventPropagator.send(account,"MD_EXTUSER_UPDATED");
        }
    }

    @Override
    protected void validateBeforeUpdate(A domainObject) {
        accountValidator.validate(domainObject);
        super.validateBeforeUpdate(domainObject);
    }

}
