/*
 * A Spring-configured helper, usable on objects created with new, that replaces an account's plain
 * password with its encoded form in place, once.
 */
package com.dradenor.suite.modules.account.services.impl;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.security.providers.dao.SaltSource;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Encodes the plain password of an account with password authorization details, salted for the
 * account, and marks it encoded. Accounts with other details, no password or an already encoded
 * one are left as they are.
 */
@Configurable
public class AccountPasswordEncoder {

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private SaltSource saltSource;

    public void encodePassword(Account account) {
        if (account.getAuthorizationDetails() instanceof PasswordAuthorizationDetails) {
            PasswordAuthorizationDetails details = (PasswordAuthorizationDetails) account.getAuthorizationDetails();
            // The encoded flag keeps a second call from encoding an already encoded value again.
            if (!details.isEncoded() && details.getPassword() != null) {
                // The salt comes from a CurrentUser built for this account, so it is taken from
                // this account and not from whoever is signed in.
                details.setPassword(passwordEncoder.encodePassword(details.getPassword(), saltSource.getSalt(new CurrentUser(account))));
                details.setEncoded(true);
            }
        }
    }
}
