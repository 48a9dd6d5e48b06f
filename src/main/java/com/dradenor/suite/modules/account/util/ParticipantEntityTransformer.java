package com.dradenor.suite.modules.account.util;

import com.google.common.base.Function;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;

import javax.annotation.Nullable;

/**
 * Transform entity to it's participant
 * representation. For accounts {@link Person}
 * will be returned.
 *
 */
public class ParticipantEntityTransformer implements Function<IDomainObject, IDomainObject> {

    private AccountToPersonTransformer accountToPersonTransformer = new AccountToPersonTransformer();

    /**
     * Null input and anything that is not an Account are returned unchanged.
     */
    @Nullable
    @Override
    public IDomainObject apply(@Nullable final IDomainObject domainObject) {
        // An Account is replaced by its person, or kept as is when it has no person.
        if (domainObject instanceof Account) {
            // we have to return only a person instead of account. This means that we are on the "participation" level.
            return accountToPersonTransformer.apply((Account) domainObject);
        }
        else {
            return domainObject;
        }
    }
}
