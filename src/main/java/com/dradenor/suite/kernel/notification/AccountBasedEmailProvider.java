/*
 * Gives a receiver's e-mail from an account, reading it on each call so it follows changes to the
 * account. Equality and hash follow the account, so an account counts as one receiver in sets.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * Receiver given by an account; its e-mail is the one of the account's person.
 */
public class AccountBasedEmailProvider implements IEmailProvider {

    private final Account account;

    public AccountBasedEmailProvider(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public String getEmail() {
        // A null account gives a null e-mail instead of failing.
        return account == null ? null : account.getEmail();
    }

    @Override
    public boolean equals(Object obj) {
        // Only another account-based provider can be equal; a string-based provider with the same
        // address never is.
        return obj instanceof AccountBasedEmailProvider
                && (account == null ? ((AccountBasedEmailProvider) obj).account == null : account.equals(((AccountBasedEmailProvider) obj).account));
    }

    @Override
    public int hashCode() {
        // Matches equals: a null account hashes to 0.
        return account == null ? 0 : account.hashCode();
    }
}
