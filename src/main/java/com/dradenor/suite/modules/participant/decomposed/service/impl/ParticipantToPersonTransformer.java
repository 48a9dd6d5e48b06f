/*
 * Maps a participant to the Person behind it: groups and accounts without a linked person give
 * absent, otherwise the account's person is returned; roles are ignored.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.Collection;

/**
 * Transforms participant to Person.
 */
public class ParticipantToPersonTransformer
    implements IParticipantWalker.IParticipantTransformer<Person> {

    @Override
    public Optional<Person> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
        // The assert only runs with assertions enabled; otherwise a null participant passes and
        // fails later with NullPointerException at the getPerson call.
        assert null != who;

        if (who instanceof AccountGroup) {
            return Optional.absent();
        }

        if (((Account)who).getPerson() == null) {
            return Optional.absent();
        }

        return Optional.of(((Account)who).getPerson());
    }
}
