/*
 * Keeps only single accounts: transform returns the entity as an Account, or absent for an
 * AccountGroup, without looking at the roles.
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

/**
 * Transforms participant to {@link Account}.
 */
public class ParticipantToAccountTransformer
    implements IParticipantWalker.IParticipantTransformer<Account> {

    @Override
    public Optional<Account> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
        // A null participant throws NullPointerException here; any entity that is not a group is
        // then cast to Account.
        Preconditions.checkNotNull(who);

        if (who instanceof AccountGroup) {
            return Optional.absent();
        }

        return Optional.of((Account)who);
    }
}
