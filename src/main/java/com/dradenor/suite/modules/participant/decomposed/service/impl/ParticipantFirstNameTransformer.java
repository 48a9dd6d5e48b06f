/*
 * Produces a display name for a participant walker. A group yields its name and an account yields
 * its person's first name; the roles argument is not used.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;

import java.util.Collection;

  public class ParticipantFirstNameTransformer implements IParticipantWalker.IParticipantTransformer<String> {

    @Override
    public Optional<String> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
      Preconditions.checkNotNull(who);

      if (who instanceof AccountGroup) {
        return Optional.of(((AccountGroup) who).getName());
      }

      // These checks fail fast with a NullPointerException for a null entity or an account without
      // a person. Any entity that is not a group is cast to Account.
      Preconditions.checkNotNull(((Account) who).getPerson());
      return Optional.of(((Account) who).getPerson().getFirstName());
    }
  }
