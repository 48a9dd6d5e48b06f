package com.dradenor.suite.modules.account.util;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * This function returns {@link Person} entity for the particular {@link Account}
 * 
 */
public class AccountToPersonTransformer implements Function<Account, IDomainObject> {

    /**
     * Returns the account's person when one is set, otherwise the account itself. The result is
     * never null for a non-null account.
     */
    @Override
    public IDomainObject apply(Account account) {
        // A null account fails here with a NullPointerException.
        Optional<IDomainObject> possiblePerson = Optional.fromNullable((IDomainObject) account.getPerson());
        // return the specified value (account object probably) if there is no person defined.
        return possiblePerson.or(account);
    }

}
