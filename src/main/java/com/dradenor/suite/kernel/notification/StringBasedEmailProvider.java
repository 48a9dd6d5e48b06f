/*
 * Wraps a fixed e-mail address as a receiver, equal to another such receiver exactly when the
 * addresses are.
 */
package com.dradenor.suite.kernel.notification;

/**
 * Receiver given by a plain e-mail address.
 */
public class StringBasedEmailProvider implements IEmailProvider {

    private final String email;

    public StringBasedEmailProvider(String email) {
        this.email = email;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public boolean equals(Object obj) {
        // An exact, case-sensitive comparison, where null equals null; an account-based provider
        // with the same address is never equal.
        return obj instanceof StringBasedEmailProvider
                && (email == null ? ((StringBasedEmailProvider) obj).email == null : email.equals(((StringBasedEmailProvider) obj).email));
    }

    @Override
    public int hashCode() {
        // Matches equals, with 0 for a null address.
        return email == null ? 0 : email.hashCode();
    }
}
