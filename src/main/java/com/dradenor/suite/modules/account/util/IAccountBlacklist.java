package com.dradenor.suite.modules.account.util;

/**
 * Lookup of logins that are blocked.
 */
public interface IAccountBlacklist {

    /**
     * In this interface shall be in validation implemented
     *
     * @param login is a account which is searched in backlist
     * @return
     * <li> {@code true} if blacklist contains that user name
     * <li> {@code false} if account is not in blacklist
     */
    boolean isBlacklistContainsLogin(String login);
}
