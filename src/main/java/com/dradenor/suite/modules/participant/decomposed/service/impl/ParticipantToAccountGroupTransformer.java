/*
 * Keeps only account groups from a participant: transform hands back the given entity as an
 * AccountGroup, or absent when it is a single Account, and ignores the roles.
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
 * Transforms participant to {@link AccountGroup}.
 */
public class ParticipantToAccountGroupTransformer
    implements IParticipantWalker.IParticipantTransformer<AccountGroup<?>> {

    @Override
    public Optional<AccountGroup<?>> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
        Preconditions.checkNotNull(who);

        if (who instanceof Account) {
            return Optional.absent();
        }

        // Any non-Account entity is cast here, so an AbstractAccountEntity subtype that is not a
        // group throws ClassCastException.
        return Optional.of((AccountGroup<?>)who);
    }
}
