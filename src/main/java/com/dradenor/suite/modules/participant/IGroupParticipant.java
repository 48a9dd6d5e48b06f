package com.dradenor.suite.modules.participant;

import com.dradenor.suite.modules.account.domain.AccountGroup;

@Deprecated
/**
 * Interface for participants which are associated with an account Group
 */
public interface IGroupParticipant<G extends AccountGroup, ROLE extends IParticipantRole> extends IParticipant {

  /**
   * Returns the account group this participant is bound to; may be null.
   */
  public G getGroup();

  public void setGroup(final G group);

}
