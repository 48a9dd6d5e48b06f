/*
 * Lightweight reference to an internal account by id, typed to InternalAccount through the parent,
 * optionally carrying a reference to the account's person.
 */
package com.dradenor.suite.modules.account.dto.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.account.domain.InternalAccount;

public class InternalAccountReference extends ObjectReference<InternalAccount> {

    /**
     * Null until setPerson is called, since the id constructor leaves it unset.
     */
    private InternalPersonReference person;

    public InternalAccountReference(Long id) {
        super(id, InternalAccount.class);
    }

    public InternalPersonReference getPerson() {
        return person;
    }

    public void setPerson(InternalPersonReference person) {
        this.person = person;
    }

}
