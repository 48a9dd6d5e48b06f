/*
 * References an internal account by id and carries the first and last name to display.
 */
package com.dradenor.suite.modules.container.dto.box.reference;

import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.account.domain.InternalAccount;

/**
 * Internal account a container is published to, shown by the name of its person.
 */
public class PublishedInternalAccountReference extends ObjectReference<InternalAccount> {

    private String firstName;
    private String lastName;

    /**
     * The referenced class is always InternalAccount; both names stay null until set.
     */
    public PublishedInternalAccountReference(Long id) {
        super(id, InternalAccount.class);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
