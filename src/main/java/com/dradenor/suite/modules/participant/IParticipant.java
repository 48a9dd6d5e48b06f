package com.dradenor.suite.modules.participant;

import com.dradenor.suite.kernel.domain.IDomainObjectVersionable;

@Deprecated
/**
 * Base interface for a participant
 *
 * We use generics to restrict the role to a certain type
 */
public interface IParticipant<Role extends IParticipantRole> extends IDomainObjectVersionable {

  /**
   * The role is restricted to the generic type given by the implementing class.
   */
  public Role getRole();

  public void setRole(Role role);

  /**
   * Checks the business equality of two participants
   *
   * @param o the object with which to compare
   * @return true iff the 2 objects have the same contents (account, role, constraints, ...) except the IDs.
   */
  public boolean businessEquals(final Object o);
}
