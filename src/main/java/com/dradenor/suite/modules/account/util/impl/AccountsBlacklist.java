package com.dradenor.suite.modules.account.util.impl;

import com.dradenor.suite.modules.account.util.IAccountBlacklist;

import java.util.Set;

/**
 * Simple implement of {@link IAccountBlacklist} contract. Checks logins
 * against a given set of blacklisted logins.
 * 
 */
public class AccountsBlacklist implements IAccountBlacklist {

  /** Specified logins */
  private Set<String> blacklist;

  /**
   * Sets the logins to blacklist.
   * 
   * @param blacklist
   *          Logins
   */
  public void setBlacklist(final Set<String> blacklist) {
    this.blacklist = blacklist;
  }

  /**
   * Throws if setBlacklist was never called, because the set is dereferenced without a null check.
   * The match is exact and case-sensitive, following the semantics of Set.contains.
   */
  @Override
  public boolean isBlacklistContainsLogin(final String login) {
    return blacklist.contains(login);
  }

}
