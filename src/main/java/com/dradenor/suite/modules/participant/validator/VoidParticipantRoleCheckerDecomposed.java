/*
 * Gives the same always-approving answer for the decomposed checker interface: all four overloads
 * return true whatever participant, subject or roles are passed, including null or empty ones.
 * They cover accounts and account groups, with roles as varargs or as a collection.
 */
package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;

public class VoidParticipantRoleCheckerDecomposed implements IParticipantRoleCheckerDecomposed {
  @Override
  public boolean isParticipantReadyForRoles(Account participant, IdClassPair subject, IParticipantRole... role) {
    return true;
  }

  @Override
  public boolean isParticipantReadyForRoles(Account participant, IdClassPair subject, Collection<IParticipantRole> roles) {
    return true;
  }

  @Override
  public boolean isParticipantReadyForRoles(AccountGroup participant, IdClassPair subject, IParticipantRole... role) {
    return true;
  }

  @Override
  public boolean isParticipantReadyForRoles(AccountGroup participant, IdClassPair subject, Collection<IParticipantRole> roles) {
    return true;
  }
}
