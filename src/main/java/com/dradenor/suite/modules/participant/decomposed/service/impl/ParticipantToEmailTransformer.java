/*
 * Yields an email source for single accounts only: an Account is wrapped in an
 * AccountBasedEmailProvider, while an AccountGroup gives absent, so groups contribute no address
 * through this transformer. The roles argument is not used.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.notification.AccountBasedEmailProvider;
import com.dradenor.suite.kernel.notification.IEmailProvider;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;

import java.util.Collection;

/**
 * Transforms participant to {@link IEmailProvider}.
 */
public class ParticipantToEmailTransformer
    implements IParticipantWalker.IParticipantTransformer<IEmailProvider> {

    @Override
    public Optional<IEmailProvider> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
        Preconditions.checkNotNull(who);

        if (who instanceof AccountGroup) {
            return Optional.absent();
        }

        // Any entity that passes the group check is cast to Account, so other
        // AbstractAccountEntity subtypes throw ClassCastException.
        return Optional.<IEmailProvider>of(new AccountBasedEmailProvider((Account)who));
    }
}
