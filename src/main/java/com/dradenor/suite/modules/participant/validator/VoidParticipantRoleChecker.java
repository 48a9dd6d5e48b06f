/*
 * Approves every participant role check without looking at anything: each of the four overloads
 * covers a single account or an account group, with roles given as varargs or as a collection, and
 * returns true, so null, empty or duplicate arguments all pass.
 */
package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;

public class VoidParticipantRoleChecker implements IParticipantRoleChecker {
    /**
     * Varargs form: a call that passes no roles at all still yields true.
     */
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
