package com.dradenor.suite.modules.participant;

import com.dradenor.suite.modules.account.domain.Account;

@Deprecated
/**
 * Interface for participants which are associated with an account
 */
public interface IAccountParticipant<A extends Account, ROLE extends IParticipantRole> extends IParticipant<ROLE> {

  /**
   * Returns the account this participant is bound to; may be null.
   */
  public A getAccount();

  public void setAccount(final A account);

}
