/*
 * Pairs an account entity with a collection of participant roles through two read-only accessors.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;

  public interface IAccessibleParticipant {
    AbstractAccountEntity getEntity();

    Collection<IParticipantRole> getRolesEnums();
  }
